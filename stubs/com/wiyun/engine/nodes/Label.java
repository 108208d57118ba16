/* Stand-in for WiEngine's Label: a line of text. */
package com.wiyun.engine.nodes;

public class Label extends Node {
	protected Label(String text) {
		this.text = text;
		setAnchor(0.5f, 0.5f);
	}

	public static Label make(String text) {
		return new Label(text);
	}

	/**
	 * The font size is ignored in this stub, unlike WiEngine, which draws the text at that size.
	 */
	public static Label make(String text, float fontSize) {
		return new Label(text);
	}

	public void setText(String text) {
		this.text = text;
	}
}
