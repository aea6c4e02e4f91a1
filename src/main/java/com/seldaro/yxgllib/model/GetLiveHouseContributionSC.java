/*
 * Holds a ContributionInfo list with the rcode and err_msg pair and a total_count, with no paging
 * fields.
 */
package com.seldaro.yxgllib.model;

import java.util.List;

public class GetLiveHouseContributionSC {
	/**
	 * getContribution_list returns the stored list itself, or null when nothing was set.
	 * total_count is kept apart and is not checked against the list.
	 */
	private List<ContributionInfo> contribution_list;
	private String err_msg;
	private int rcode;
	private int total_count;
	
	public void setContribution_list(List<ContributionInfo> contribution_list) {
		this.contribution_list = contribution_list;
	}
	public List<ContributionInfo> getContribution_list() {
		return this.contribution_list;
	}
	public void setErr_msg(String err_msg) {
		this.err_msg = err_msg;
	}
	public String getErr_msg() {
		return this.err_msg;
	}
	public void setRcode(int rcode) {
		this.rcode = rcode;
	}
	public int getRcode() {
		return this.rcode;
	}
	public void setTotal_count(int total_count) {
		this.total_count = total_count;
	}
	public int getTotal_count() {
		return this.total_count;
	}
}
