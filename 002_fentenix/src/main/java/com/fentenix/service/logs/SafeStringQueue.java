/*
 * Buffers strings in a lock-free queue while an atomic counter tracks their total length in chars,
 * then drains them to a Writer in fixed-size char chunks. Callers add strings, compare
 * getBufferSize against a limit, call writeAndFlush and then clear; writeAndFlush doesn't empty
 * the queue itself.
 */
package com.fentenix.service.logs;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class SafeStringQueue implements Iterable<String>{

	private ConcurrentLinkedQueue<String> bufferQueue = null;

	/**
	 * Sum of the lengths of all queued strings, in chars, not bytes.
	 */
	private AtomicInteger bufferSize = null;

	public SafeStringQueue() {
		bufferQueue = new ConcurrentLinkedQueue<String>();
		bufferSize = new AtomicInteger(0);
	}

	/**
	 * Returns the new total so the caller can decide when to flush; a null string throws before
	 * anything is queued.
	 */
	public int addToBuffer(String string) {
		int string_len = string.length();
		bufferQueue.add(string);
		return this.bufferSize.addAndGet(string_len);
	}

	/**
	 * Copies strings into a chunk of BUFFER_SIZE_L chars and writes each full chunk, then the
	 * remainder. Example: size 4 and strings "abc", "de" write "abcd", then "e". Writer exceptions
	 * are caught and discarded despite the throws clause.
	 */
	public void writeAndFlush(Writer writer, int BUFFER_SIZE_L) throws IOException {
		
		if (writer == null) {
			return;
		}
		char [] szbuffer = new char[BUFFER_SIZE_L];
		int buffer_l = BUFFER_SIZE_L;
		int buffer_size = 0;
		
		try {
			for (String one : this) {
				/* 按字符写入buffer */
				int line_l = one.length();
				int offset = 0;
				while (line_l > 0) {
					int write_l = buffer_l > line_l ? line_l : buffer_l;
					one.getChars(offset, offset + write_l, szbuffer, buffer_size);
					buffer_l -= write_l;
					buffer_size += write_l;
					line_l -= write_l;
					offset += write_l;
					if (buffer_l == 0) {
						/* 写入buffer */
						writer.write(szbuffer, 0 , BUFFER_SIZE_L);
						buffer_size = 0;
						buffer_l = BUFFER_SIZE_L;
					}
				}
				
			}

			if (buffer_size > 0) {
				writer.write(szbuffer, 0 , buffer_size);
			}	
			writer.flush();
		} catch (Exception e) {
		}
	}

	public int getBufferSize() {
		return this.bufferSize.get();
	}

	/**
	 * Clears the queue and resets the count as two separate steps.
	 */
	public void clear() {
		bufferQueue.clear();
		this.bufferSize.set(0);
	}

	/**
	 * The queue's iterator is weakly consistent, so strings added during writeAndFlush may or may
	 * not be written.
	 */
	@Override
	public Iterator<String> iterator() {
		return bufferQueue.iterator();
	}
}
