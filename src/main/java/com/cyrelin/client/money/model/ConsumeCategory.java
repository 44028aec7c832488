package com.cyrelin.client.money.model;

import java.util.List;

/**
 * The bills of one month, newest first.
 */
public class ConsumeCategory {
    private List<ConsumeDetail> details;

    public List<ConsumeDetail> getDetails() {
        return details;
    }

    public void setDetails(List<ConsumeDetail> details) {
        this.details = details;
    }
}
