/*
 * Wraps a list of UsersImpression entries. The no-argument form starts with an empty ArrayList,
 * while the constructor and the setter store the caller's list by reference.
 */
package com.peltalio.velo.Velo.datamodel;

import java.util.ArrayList;
import java.util.List;

public class VIDViewers {
    private List<UsersImpression> viewers = new ArrayList<>();

    public VIDViewers() {
    }

    public VIDViewers(List<UsersImpression> viewers) {
        this.viewers = viewers;
    }

    public List<UsersImpression> getViewers() {
        return this.viewers;
    }

    public void setViewers(List<UsersImpression> viewers) {
        this.viewers = viewers;
    }

}
