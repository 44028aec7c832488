/*
 * Wraps a Ratio payload holding an int platform and a double rmbRule beside the BaseModel fields.
 */
package com.cyrelin.client.money.model;

import com.cyrelin.client.chat.model.BaseModel;

public class RatioEntity extends BaseModel {
	public Ratio data;

	public RatioEntity() {
	}

	public Ratio getData() {
		return data;
	}

	public void setData(Ratio data) {
		this.data = data;
	}

	/**
	 * Ratio is a non-static inner class, so each instance belongs to an enclosing RatioEntity.
	 */
	public class Ratio {
		int platform;
		double rmbRule;

		public int getPlatform() {
			return platform;
		}

		public void setPlatform(int platform) {
			this.platform = platform;
		}

		public double getRmbRule() {
			return rmbRule;
		}

		public void setRmbRule(double rmbRule) {
			this.rmbRule = rmbRule;
		}

	}
}
