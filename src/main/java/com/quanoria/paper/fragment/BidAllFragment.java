/*
 * Same list as BidYeahFragment, with the inherited onlyWin flag cleared.
 */
package com.quanoria.paper.fragment;

/**
 * 所有竞标：BidYeahFragment的列表，不带is_win
 */
public class BidAllFragment extends BidYeahFragment {

	public BidAllFragment() {
		onlyWin = false;
	}
}
