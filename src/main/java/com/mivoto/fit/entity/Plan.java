/*
 * A serializable holder that pairs a plan id with a plan string; the two-argument constructor
 * names that string JSON.
 */
package com.mivoto.fit.entity;

import java.io.Serializable;

public class Plan implements Serializable{
    long planId;
    public String plan;
    /**
     * With a fixed serialVersionUID, serialized copies stay readable while the fields stay
     * compatible.
     */
    static final long serialVersionUID = -1L;

    public Plan(){
    }

    public Plan(String  plan){
        this.plan = plan;
    }

    public Plan(long planId, String planJson){
        this.planId = planId;
        this.plan = planJson;
    }

    public String getPlan() {
        return plan;
    }

    public long getPlanId() {
        return planId;
    }

    public void setPlan(String plan) {
        this.plan = plan;
    }

    public void setPlanId(long planId) {
        this.planId = planId;
    }
}
