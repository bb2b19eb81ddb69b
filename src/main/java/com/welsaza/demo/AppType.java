/*
 * Catalogue of the demo applications offered under the boards: each constant carries an icon, the
 * activity to launch and a menu description. MainPage builds one menu item per constant in
 * values() order, and each board enables its apps by matching these display names.
 */
package com.welsaza.demo;

import android.annotation.SuppressLint;

import com.welsaza.app.bootloader.Bootloader;
import com.welsaza.app.eink.EInkCamera;
import com.welsaza.app.filetransfer.FileTransfer;
import com.welsaza.app.gpio.GPIOInput;
import com.welsaza.app.gpio.GPIOOutput;
import com.welsaza.app.lcd.LCD;
import com.welsaza.app.led.LED;
import com.welsaza.app.led.LEDPoster;
import com.welsaza.app.led.LEDToken;
import com.welsaza.app.melody.Melody;
import com.welsaza.app.peripheral.Peripheral;
import com.welsaza.app.poster.InteractiveSmartPoster;
import com.welsaza.app.poster.MultiNDEFEditor;
import com.welsaza.app.siccommands.SIC4310Commands;
import com.welsaza.app.tempsensor.TempSensor;
import com.welsaza.app.uhf.NFCSpringboard;

public enum AppType {
	Bootloader(R.drawable.ic_app_bootloader, Bootloader.class, "A bootloader for STM8L(SWIM) and STM32(SWD) with UART interface."),
	Eink_Camera(R.drawable.ic_app_eink, EInkCamera.class, "Taking a photo and transmit to E-ink panel."),
	File_Transfer(R.drawable.ic_app_filetransfer, FileTransfer.class, "A data transfer application via USB interface."),
	GPIO_Input_Control(R.drawable.ic_app_gpio, GPIOInput.class, "A SIC4310 GPIOs input controller"),
	GPIO_Output_Control(R.drawable.ic_app_gpio, GPIOOutput.class, "A SIC4310 GPIOs output controller."),
	Interactive_Poster(R.drawable.ic_app_poster, InteractiveSmartPoster.class, "An interactive poster with switches and capactives touch sensor"),
	MultiNDEF_Editor(R.drawable.ic_app_poster, MultiNDEFEditor.class, "A NDEF Editor of capactives touch sensor tag"),
	LCD_Text(R.drawable.ic_app_lcd_text, LCD.class, "A LCD dot matrix controlled by SIC4310."),
	LED_Blink(R.drawable.ic_app_led_blink, LED.class, "The LEDs are controlled by SIC4310."),
	LED_Poster(R.drawable.ic_app_led_blink, LEDPoster.class, "The LEDs are controlled by SIC4310."),
	LED_Token(R.drawable.ic_app_led_blink, LEDToken.class, "The LEDs are controlled by SIC4310."),
	MCU_Peripheral(R.drawable.ic_app_gpio, Peripheral.class, "A peripheral of STM32 microcontroller."),
	Melody(R.drawable.ic_app_melody, Melody.class, "A music notation player via UART interface."),
	Room_Controller(R.drawable.ic_app_roomcontrol, NFCSpringboard.class, "The electric appliance controller via UHF interface"),
	Temperature(R.drawable.ic_app_temperature, TempSensor.class, "The measurement of temperature sensor."),
	SIC_Commands(R.drawable.ic_app_sic_command, SIC4310Commands.class, "The specific commands for SIC4310.");

	/**
	 * Position of this app in MainPage.allItems, used by populateBoards to pick the items each
	 * board supports.
	 */
	final int index;
	/**
	 * Field initializers run before the constructor body, so the single constructor replaces each
	 * of these defaults with its arguments.
	 */
	int iconRes = R.drawable.ic_launcher;
	Class activityClass = getClass();
	String description = "";
	String displayName = toString();
	@SuppressLint("DefaultLocale")
	AppType(int iconRes, Class activityClass, String description) {
		// Each constant takes the next value of the shared counter as it is constructed, in
		// declaration order; from 0 this gives Bootloader 0 and SIC_Commands 15, the same
		// positions onCreate uses when it fills allItems from values().
		index = MainPage.nextIndex++;
		this.iconRes = iconRes;
		this.activityClass = activityClass;
		this.description = description;
		// An enum's toString gives the constant name, so GPIO_Input_Control is displayed as GPIO
		// Input Control.
		this.displayName = this.toString().replace('_', ' ');
	}
}
