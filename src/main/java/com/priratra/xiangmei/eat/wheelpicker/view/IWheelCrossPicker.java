/*
 * Package-private contract letting a wheel picker switch its scrolling orientation.
 */
package com.priratra.xiangmei.eat.wheelpicker.view;

interface IWheelCrossPicker {

    void setOrientation(int orientation);
}
