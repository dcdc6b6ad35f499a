/*
 * A Lombok bean with a builder and no-argument constructor that carries an organization's
 * identifier, name and URL.
 */
package com.calsano.team.tracker.response.team;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

@Getter
@SuperBuilder
@NoArgsConstructor
@Setter
public class OrganizationDetailResponse {
    private String orgUrl;
    private String orgName;
    private String orgId;
    private String name;
}
