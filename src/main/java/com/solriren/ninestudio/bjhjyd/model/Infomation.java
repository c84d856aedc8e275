/*
 * Data holder for one lottery result entry. Unlike AttentionPersonVO, every String field starts as
 * an empty string and is_tender starts as 0. A new instance therefore returns no nulls until a
 * setter stores one.
 */
package com.solriren.ninestudio.bjhjyd.model;

/**
 * 
 * 资讯model：info
 * 
 */

public class Infomation extends BaseVO {

	private static final long serialVersionUID = 7286691893404660839L;

	private String lot_number = "";// 彩票期号
	private String remark = "";// 备注
	private int is_tender = 0;// 1中大奖/0未中大奖
	private String lot_name = "";// 彩票名称
	private String lot_period = "";// 开奖时间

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
