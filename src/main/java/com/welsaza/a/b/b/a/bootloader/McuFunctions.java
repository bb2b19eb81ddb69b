/*
 * Drives a target microcontroller through a UartBootloader. It toggles GPIO lines to interrupt or
 * reset the target, queries identifiers with framed commands, and turns a firmware file into parts
 * small enough to transmit. divideFile builds a header plus the file body and cuts it into 63-byte
 * rows. A caller then feeds those rows one at a time to sendBlock, using its return value as the
 * next counter. Each check method raises the response time to 8, interrupts the target twice, then
 * stores the last reply byte in a public field that callers read afterwards.
 */
package com.welsaza.a.b.b.a.bootloader;

import com.welsaza.bootloader.FileUtils;
import com.welsaza.bootloader.Logger;
import com.welsaza.bootloader.Tools;
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class McuFunctions {
	
	/**
	 * Set by checkApplicationId; it is 0 when the reply is missing or flagged as a data frame.
	 */
	public int applicationId;
	
	public int firmwareVersion;
	
	public int boardId;
	
	public int chipId, chipRevision, chipStatus;
	
	protected UartBootloader uart;
	
	public McuFunctions(UartBootloader uart) {
		
		this.uart = uart;
	}
	
	/**
	 * Sends part counter over TXRU. Returns counter + 1 when the tag is still available;
	 * otherwise throws IOException.
	 */
	public int sendBlock(byte[][] division, int counter) throws IOException {
		
		// An out-of-range counter throws ArrayIndexOutOfBoundsException before anything is sent.
		uart.transceive(division[counter]);

		if (uart.isTagAvailable()){
			
			counter++;

		} else {

			throw new IOException();
		}
		
		return counter;

	}
	
	public void interruptMcu() {
		
		Logger.info("STCompletedFunction$interruptSTM8L", "Interrupt for STM8L");
		
		// Pin mask 0x08 is made an output, driven high then low, then left as an input afterwards.
		uart.setGpioPushPull(0x08);
		uart.setGpioOutHigh(0x08);
		uart.setGpioOutLow(0x08);
		uart.setGpioInput(0x08);
	}
	
	public byte[][] divideFile(String filePath) {
		
		// Read buffer for the firmware file
		long bufferSize = 115200;
		String fileName = null;
		int partSize = 63;
		BufferedInputStream fin;
		int size = 0;
		int firmwareSize = 0;
		int operationsNumber;
		int start = 0;
		// One read call fills at most 115200 bytes of this buffer, and only what that single read
		// returns is packed.
		byte[] memory = new byte[(int)bufferSize];
		byte[][] division = new byte[0][0];
		
		try {
			
			fin = new BufferedInputStream(new FileInputStream(filePath));
			fileName = FileUtils.getFileName(filePath);
			// Drops everything from the first dot. A name without a dot makes indexOf return -1,
			// so substring throws and the method returns an empty array.
			fileName = fileName.substring(0, fileName.indexOf("."));
			
			Logger.info("STCompletedFunction$Filename",fileName);
			
			// An empty file makes read return -1, so the later arraycopy of size bytes fails and
			// the method also ends with the empty result.
			size = fin.read(memory);

			//Calculating firmware size
			firmwareSize = 5 + size + fileName.length();
			// For the name "fw" and 100 data bytes, firmwareSize = 5 + 100 + 2 = 107 and
			// ceil(107/63) = 2 parts, so the size field holds 109.
			int numberOfCicles = (int)Math.ceil((double)firmwareSize/(double)partSize);
			
			//Putting inside the first array all the memory data
			byte[] memoryData = new byte[firmwareSize];
			// The size field also counts one byte per part
			byte[] firmwareSizeByte = Tools.intToBytesPadded(numberOfCicles + firmwareSize, 3);
			// Header layout: bytes 0-2 hold the size field, byte 3 the file type, byte 4 the name
			// length, followed by the name bytes and then the file data.
			System.arraycopy(firmwareSizeByte, 0, memoryData, 0, 3);
			memoryData[3] = (byte) FileUtils.getFileType(filePath);
			memoryData[4] = (byte) fileName.length();
			System.arraycopy(Tools.hexStringToBytes(Tools.stringToBigHex(fileName)), 0, memoryData, 5, fileName.length());
			System.arraycopy(memory, 0, memoryData, fileName.length()+5, size);
			
			fin.close();
			
			// Gives the same count as numberOfCicles, since memoryData.length equals firmwareSize.
			operationsNumber = (int)Math.ceil(memoryData.length/(double)partSize);
			division = new byte[operationsNumber][];
			for(int counter = 0; counter < operationsNumber; counter++) {

				// Every row is 63 bytes except the last, which holds the remainder; the 107-byte
				// example gives rows of 63 and 44.
				int n = Math.min(memoryData.length - start, partSize);
				division[counter] = new byte[n];

				System.arraycopy(memoryData, start, division[counter], 0, n);
				start += n;
			}
		} catch (FileNotFoundException e) {

			Logger.info("STCompletedFunction$divideFile", e.toString());

			// Callers detect any failure by a returned array of length 0.
			division = new byte[0][0];
		}catch(Exception e){

			Logger.info("STCompletedFunction$divideFile", e.toString());

			division = new byte[0][0];

		}
		return division;
	}
	
	public void resetMcu(){
		
		Logger.info("STCompletedFunction$resetMCU8L", "Reset for STM8L");
		
		uart.setGpioPushPull(0x20);
		uart.setGpioOutLow(0x20);
		uart.setGpioOutHigh(0x20);
		uart.setGpioInput(0x20);
	}
	
	public void sendText(String text) throws IOException {
		
		try {
			byte[] payload = text.getBytes("US-ASCII");
			
			// An empty string would give a zero-length payload, so a single space is sent instead.
			if(payload == null || payload.length == 0)
				
				payload = new byte[] { (byte)0x20 };
			
			uart.sendCommandWithData(Command.GPIO, payload);
			
			if(uart.isTagAvailable()) {
				
				// Success and an encoding failure both end in resetState; only a missing tag
				// reaches the caller as IOException.
				uart.resetState();
				
			} else {
				
				throw new IOException();
			}
			
		} catch (UnsupportedEncodingException e) {

			uart.resetState();
		}
	}
	
	//Bootloader Commands for STM8L************************************************************************************
	
	public void checkVersion(){
		byte timeResponse = uart.readResponseTime();
		// The value 8 is used only for this query. The previous value is put back at the end,
		// unless it already was 8.
		uart.setResponseTime(8);
		this.interruptMcu();
		this.interruptMcu();
		
		byte[] response = uart.receiveCommand(Command.GET_FIRMWARE_VERSION);
		// A reply flagged as a data frame counts as no answer and gives 0.
		if(uart.isDataFrame()) firmwareVersion = 0;
		else{
			try{
				// Stores the unsigned last byte of the reply. A null reply throws
				// NullPointerException, which is caught and gives 0.
				firmwareVersion = response[response.length - 1] & 0xFF;
			} catch(NullPointerException e) {
				firmwareVersion = 0;
				Logger.info("STCompletedFunction$checkVersion", "Error");
			}
		} 
		
		if(timeResponse != 8) uart.setResponseTime(timeResponse);

		Logger.info("STCompletedFunction$checkVersion", "Firmware Version : " + Tools.byteToHex((byte) firmwareVersion));
	}
	
	public void checkApplicationId(){
		byte timeResponse = uart.readResponseTime();
		uart.setResponseTime(8);
		this.interruptMcu();
		this.interruptMcu();
		
		byte[] response = uart.receiveCommand(Command.GET_APPLICATION_ID);
		if(uart.isDataFrame()) applicationId = 0;
		else{
			try{
				applicationId = response[response.length - 1] & 0xFF;
			} catch(NullPointerException e){
				applicationId = 0;
				Logger.info("STCompletedFunction$checkAppID", "Error");
			}
		} 
		
		if(timeResponse != 8) uart.setResponseTime(timeResponse);

		Logger.info("STCompletedFunction$checkAppID", "Application ID : " + Tools.byteToHex((byte) applicationId));
	}
	
	public void checkBoardId(){
		byte timeResponse = uart.readResponseTime();
		uart.setResponseTime(8);
		this.interruptMcu();
		this.interruptMcu();
		
		byte[] response = uart.receiveCommand(Command.GET_BOARD_ID);
		if(uart.isDataFrame()) boardId = 0;
		else{
			try{
				boardId = response[response.length - 1] & 0xFF;
				
				// Only the listed board IDs are kept; any other value, for example 0x13, is stored
				// as 0.
				switch(boardId){
				case 0x10:
				case 0x11:
				case 0x12:
				case 0x14:
				case 0x20:
				case 0x21:
				case 0x30:
				case 0x40:
					break;
				default :
					boardId = 0;
					break;
				}
			} catch(NullPointerException e){
				boardId = 0;
				Logger.info("STCompletedFunction$checkBoardID", "Error");
			}
		} 
		
		if(timeResponse != 8) uart.setResponseTime(timeResponse);

		Logger.info("STCompletedFunction$checkBoardID", "Board ID : " + Tools.byteToHex((byte) boardId));
	}
}
