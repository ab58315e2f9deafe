/*
 * Accepts a payload in e and returns without otherwise acting on it.
 */
package com.velnedor.controlcenter.appnotification;

import java.util.Objects;

public class FirebaseNotificationService {

    @Override
    public final void e(i3.m_2 payload) {
        Objects.toString(payload);
    }
}
