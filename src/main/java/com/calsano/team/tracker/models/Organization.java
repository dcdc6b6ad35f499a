/*
 * An organization the user can work for; the combo box of the organization screen shows its name.
 */
package com.calsano.team.tracker.models;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class Organization {
    private String id;
    private String name;
    private String url;

    @Override
    public String toString() {
        return name;
    }
}
