/*
 * Answer of the identity service's organization list: data.organizationData.organizations.
 */
package com.calsano.team.tracker.response.identity.organization;

import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
public class OrganizationWrapperResponse {
    private Boolean status;
    /**
     * Two nested wrappers sit between data and the list; any level the answer leaves out stays
     * null.
     */
    private OrganizationDataWrapper data;
    private Object error;

    @Getter
    @Setter
    @NoArgsConstructor
    public static class OrganizationDataWrapper {
        private OrganizationData organizationData;
    }

    @Getter
    @Setter
    @NoArgsConstructor
    public static class OrganizationData {
        /**
         * Each element keeps the service's own field names; the list is the last step of the path
         * data.organizationData.organizations.
         */
        private List<Organization> organizations;
    }
}
