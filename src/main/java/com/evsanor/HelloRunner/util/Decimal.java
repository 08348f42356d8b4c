/*
 * Rounds a float to the given number of decimal places with half-up rounding through BigDecimal;
 * for example, scale 1 on 3.25f gives 3.3.
 */
package com.evsanor.HelloRunner.util;

import java.math.BigDecimal;

/**
 * 小数位数的控制类
 */
public class Decimal {
    public float bigDecimalFromFloat(int deciaml, float f){
        float x = new BigDecimal(f).setScale(deciaml, BigDecimal.ROUND_HALF_UP).floatValue();
        return x;
    }
}
