/*
 * Declares a manager contract for a touch-button device whose ten buttons are named by G5BtnID.
 * Most methods query or drive one button by that id. The rest read or set device-wide values such
 * as battery, version, mode and polling.
 */
package com.zenverex.sdk.bluetooth.interfaces;

public interface IG5TouchBtnManager {
	public enum G5BtnID {
		TouchpadTouchA,
		TouchpadTouchB,
		TouchpadTouchX,
		TouchpadTouchY,
		TouchpadTouchE1,
		TouchpadTouchE2,
		TouchpadTouchE3,
		TouchpadTouchE4,
		TouchpadTouchE5,
		TouchpadTouchE6;
		
		/**
		 * Maps a button index to its constant in declaration order, so 2 gives TouchpadTouchX; any
		 * negative index falls back to TouchpadTouchA, and callers must keep other indexes from 0
		 * to 9, since 10 or more throws ArrayIndexOutOfBoundsException.
		 */
		public static G5BtnID valueOf(int num) {
		     if (num < 0) return TouchpadTouchA;
		     return values()[num];
		}
	};
	
	public int getVersion();
	public int getBatteryLevel();
	public boolean isConnected();
	public boolean isButtonEnabled(G5BtnID button);
	public boolean isButtonHeld(G5BtnID button);
	public boolean isButtonPressed(G5BtnID button);
	public boolean isButtonReleased(G5BtnID button);
	public int getButtonMapping(G5BtnID key);
	public int getButtonPressCount(G5BtnID key);
	public int getButtonValue(G5BtnID button);
	public int getButtonSensitivity(G5BtnID button);
	public int getButtonDelay(G5BtnID button);
	public int getButtonThreshold(G5BtnID button);
	public int getButtonCount();
	public int getButtonState(G5BtnID button);
	public void resetButton(G5BtnID button);
	public void pressButton(G5BtnID button);
	public void releaseButton(G5BtnID button);
	public void setMode(int mode);
	public void setBrightness(int brigntness);
	public void setFirmwareName(String name);
	public String getFirmwareName();
	public void removeAll();
	public void setPollInterval(int delay);
}
