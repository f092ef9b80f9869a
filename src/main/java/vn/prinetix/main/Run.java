/*
 * Prints to standard output the result of ActionUtil.isNullOrEmpty for an empty String array; the
 * command-line arguments are ignored.
 */
package vn.prinetix.main;

import java.io.IOException;
import java.text.ParseException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLStreamException;

import org.xml.sax.SAXException;

import vn.prinetix.util.ActionUtil;

public class Run {

	public static void main(String[] args) throws SAXException, IOException, ParserConfigurationException,
			XMLStreamException, ParseException {
		String [] args1 = {};
		System.out.println(ActionUtil.isNullOrEmpty(args1));
	}
	
}
