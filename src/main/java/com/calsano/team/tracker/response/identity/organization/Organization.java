/*
 * One organization as the identity service lists it.
 */
package com.calsano.team.tracker.response.identity.organization;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
public class Organization {
    private String organizationId;
    private String companyName;
    private String url;
}
