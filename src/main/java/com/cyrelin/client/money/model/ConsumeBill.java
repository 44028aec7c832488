/*
 * Models a consumption bill response: beside the BaseModel fields, data holds a Bill with balance,
 * total consumption and per-category details, all reached through plain getters and setters.
 */
package com.cyrelin.client.money.model;

import com.cyrelin.client.chat.model.BaseModel;

import java.util.List;

public class ConsumeBill extends BaseModel {
	public Bill data;

	public ConsumeBill() {
	}

	public Bill getData() {
		return data;
	}

	public void setData(Bill data) {
		this.data = data;
	}

	/**
	 * Bill is a non-static inner class, so each instance belongs to an enclosing ConsumeBill.
	 */
	public class Bill {
		long balance;      //账户余额
		long totalConsume; //总消费
		List<ConsumeCategory> consumeDetails; 

		public long getBalance() {
			return balance;
		}

		public void setBalance(long balance) {
			this.balance = balance;
		}

		public long getTotalConsume() {
			return totalConsume;
		}

		public void setTotalConsume(long totalConsume) {
			this.totalConsume = totalConsume;
		}

		public List<ConsumeCategory> getConsumeDetails() {
			return consumeDetails;
		}

		public void setConsumeDetails(List<ConsumeCategory> consumeDetails) {
			this.consumeDetails = consumeDetails;
		}
	}
}
