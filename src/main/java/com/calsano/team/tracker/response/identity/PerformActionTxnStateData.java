/*
 * State data of a finished sign-in: the session token and the user's name.
 */
package com.calsano.team.tracker.response.identity;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
public class PerformActionTxnStateData {
    private String token;
    private String name;
}
