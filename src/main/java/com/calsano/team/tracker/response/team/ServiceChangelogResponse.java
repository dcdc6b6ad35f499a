/*
 * The latest tracker version and whether users must upgrade to it.
 */
package com.calsano.team.tracker.response.team;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
public class ServiceChangelogResponse {
    private String version;
    private Boolean forceUpdate;
}
