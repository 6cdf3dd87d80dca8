package com.taldalor.rqgame.Datas;

/**
 * A JSON text object handed out by RqGameInside.getJsonStrObject and given back through
 * revertJsonStrObject.
 */
public class JsonStrObject {
}
