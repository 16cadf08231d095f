/*
 * Pairs a parsed DOM document with the parser used to read its values.
 */
package com.dralavan.homf.utils;

import org.w3c.dom.Document;

public class DocStructure {

    public Document doc;
    public XMLDOMParser parser;

}
