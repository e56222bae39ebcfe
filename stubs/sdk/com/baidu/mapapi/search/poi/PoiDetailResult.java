// Stand-in for Baidu map SDK's PoiDetailResult (com.baidu.mapapi.search.poi), written from the callers.
package com.baidu.mapapi.search.poi;

/**
 * Details of one place. The stand-in's search never asks for details.
 */
public class PoiDetailResult {
}
