/* Stand-in for WiEngine's ArrayTileMapAtlas: the game only declares fields of this type. */
package com.wiyun.engine.nodes;

public class ArrayTileMapAtlas extends Node {
}
