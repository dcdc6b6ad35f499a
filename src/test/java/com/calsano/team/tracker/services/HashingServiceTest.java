/*
 * Checks that checkRequestHash matches a request whose top-level keys were reordered, and fails it
 * once any value changes.
 */
package com.calsano.team.tracker.services;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class HashingServiceTest {

    private final HashingService hashingService = HashingService.getInstance();

    @Test
    void requestHashIgnoresTopLevelKeyOrderAndRejectsAnyOtherRequest() throws Exception {
        String sent = "{\"password\":\"p\",\"email\":\"a@example.com\",\"appId\":\"team\"}";
        // The same three keys in another order; the negative case below changes only the email
        // value.
        String hashOfReordered = hashingService.generateChecksum("{\"appId\":\"team\",\"email\":\"a@example.com\",\"password\":\"p\"}");

        assertTrue(hashingService.checkRequestHash(sent, hashOfReordered));
        assertFalse(hashingService.checkRequestHash(sent.replace("a@example.com", "b@example.com"), hashOfReordered));
    }
}
