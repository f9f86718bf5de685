/*
 * Wraps an array of RescueModel; the second constructor stores the given array reference as is.
 */
package com.jalrirex.sos.bean;

public class AskJoinModel {
    public RescueModel[] rescueModels;

    public AskJoinModel() {}

    public AskJoinModel(RescueModel[] rescueModels) {
        this.rescueModels = rescueModels;
    }
}
