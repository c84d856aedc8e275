/*
 * Data holder for one lottery entry with number, remark, tender flag, name and period, plus the
 * isShowDel display flag. The five-argument constructor fills the data fields and leaves isShowDel
 * false. The no-argument constructor leaves the strings null and is_tender zero. The accessors
 * read and write fields directly, with no checks.
 */
package com.solriren.ninestudio.bjhjyd.model;

public class AttentionPersonVO extends BaseVO {

	private static final long serialVersionUID = 5409818506978578138L;

	/**
	 * No constructor sets this, so it starts false until setShowDel changes it.
	 */
	private boolean isShowDel;
	private String lot_number;
	private String remark;
	/**
	 * Kept as an int rather than a boolean; Infomation documents 1 and 0 for the same field.
	 */
	private int is_tender;
	private String lot_name;
	private String lot_period;

	public AttentionPersonVO() {
		super();
	}

	public AttentionPersonVO(String lot_number, String remark, int is_tender,
			String lot_name, String lot_period) {
		super();
		this.lot_number = lot_number;
		this.remark = remark;
		this.is_tender = is_tender;
		this.lot_name = lot_name;
		this.lot_period = lot_period;
	}

	public boolean isShowDel() {
		return isShowDel;
	}

	public void setShowDel(boolean isShowDel) {
		this.isShowDel = isShowDel;
	}

	public String getLot_number() {
		return lot_number;
	}

	public void setLot_number(String lot_number) {
		this.lot_number = lot_number;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getIs_tender() {
		return is_tender;
	}

	public void setIs_tender(int is_tender) {
		this.is_tender = is_tender;
	}

	public String getLot_name() {
		return lot_name;
	}

	public void setLot_name(String lot_name) {
		this.lot_name = lot_name;
	}

	public String getLot_period() {
		return lot_period;
	}

	public void setLot_period(String lot_period) {
		this.lot_period = lot_period;
	}

}
