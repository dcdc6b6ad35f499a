/*
 * Parent of the team-service response beans built with SuperBuilder.
 */
package com.calsano.team.tracker.response.team;

import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;

@SuperBuilder
@NoArgsConstructor
public class Response {
}
