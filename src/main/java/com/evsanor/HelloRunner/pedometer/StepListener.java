/*
 * Declares two argument-less callbacks, onStep and passValue, for implementers to supply.
 */
package com.evsanor.HelloRunner.pedometer;

/**
 * 接口
 */

public interface StepListener {
    public void onStep();

    public void passValue();
}
