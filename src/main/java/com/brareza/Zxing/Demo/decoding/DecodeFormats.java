/*
 * Builds fixed groups of decoder format constants once, when the class loads, so a caller can
 * combine them to choose what a decode pass accepts.
 */
package com.brareza.Zxing.Demo.decoding;

import com.a.a.a_2;

import java.util.Vector;
import java.util.regex.Pattern;

@SuppressWarnings("nls")
final class DecodeFormats {

	private static final Pattern commaPattern = Pattern.compile(",");
	static final Vector oneDFormats;
	static {
		oneDFormats = new Vector<>(5);
		oneDFormats.add(a_2.d);
		oneDFormats.add(a_2.c);
		oneDFormats.add(a_2.f);
		oneDFormats.add(a_2.e);
		oneDFormats.add(a_2.m);
	}

	static final Vector allOneDFormats;
	static {
		allOneDFormats = new Vector<>(oneDFormats.size() + 4);
		// Copies the first group in, so this group holds those five entries plus four more, nine
		// in all.
		allOneDFormats.addAll(oneDFormats);
		allOneDFormats.add(a_2.i);
		allOneDFormats.add(a_2.j);
		allOneDFormats.add(a_2.h);
		allOneDFormats.add(a_2.l);
	}

	static final Vector qrFormats;
	static {
		qrFormats = new Vector<>(1);
		qrFormats.add(a_2.a);
	}

	static final Vector dataMatrixFormats;
	static {
		dataMatrixFormats = new Vector<>(1);
		dataMatrixFormats.add(a_2.b);
	}
}
