/* Stand-in for WiEngine's PageControl: pages side by side, one page spacing apart; a horizontal
 * drag over it moves to the next or previous page. */
package com.wiyun.engine.nodes;

import java.util.ArrayList;

public class PageControl extends Node {
	public interface IPageControlCallback {
		void onPageChanged(int page, int index);

		void onPageClicked(int page, int index);

		void onPagePositionChanged(int page, int index, float offset);
	}

	private final ArrayList<Node> pages = new ArrayList<Node>();
	private IPageControlCallback callback;
	private DotPageIndicator indicator;
	private float spacing;
	private int current;

	public static PageControl make() {
		return new PageControl();
	}

	public void setCallback(IPageControlCallback callback) {
		this.callback = callback;
	}

	public void setPageSpacing(float spacing) {
		this.spacing = spacing;
		layout();
	}

	public void setInitialPage(int page) {
		current = page;
		layout();
	}

	public void addPage(Node page) {
		pages.add(page);
		addChild(page);
		layout();
	}

	public void setPageIndicator(DotPageIndicator indicator) {
		this.indicator = indicator;
		addChild(indicator);
		layout();
	}

	/** A drag: step +1 for the next page, -1 for the previous one. */
	void scroll(int step) {
		if (current + step < 0 || current + step >= pages.size())
			return;
		current += step;
		layout();
		if (callback != null)
			callback.onPageChanged(getPointer(), current);
	}

	private void layout() {
		for (int i = 0; i < pages.size(); i++) {
			pages.get(i).setPosition((i - current) * spacing, 0);
			pages.get(i).setVisible(i == current);
		}
		if (indicator != null)
			indicator.show(current, pages.size());
	}
}
