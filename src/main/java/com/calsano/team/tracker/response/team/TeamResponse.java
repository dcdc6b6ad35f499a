/*
 * Wrapper of every team-service answer: a status, the data and, when the status is false, an
 * error map carrying errorCode and serverErrorMessage.
 */
package com.calsano.team.tracker.response.team;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
public class TeamResponse<T, E> {
    private Boolean status;
    private T data;
    private E error;
}
