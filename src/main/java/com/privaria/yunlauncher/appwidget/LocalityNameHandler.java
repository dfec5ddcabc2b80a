/*
 * SAX handler that keeps the text of the first LocalityName element, matched by local name
 * ignoring case, and ignores everything after it.
 */
package com.privaria.yunlauncher.appwidget;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public final class LocalityNameHandler extends DefaultHandler {


    private boolean done;
    private boolean inLocality;
    private String locality;
    private StringBuilder textBuffer;

    public LocalityNameHandler() {
        inLocality = false;
        done = false;
    }


    public String getLocality() {
        return locality;
    }


    public void characters(char ch[], int start, int length) throws SAXException
    {
        super.characters(ch, start, length);
        // Only the first character of each chunk is checked, so a chunk starting with a newline or
        // space is dropped whole.
        if(inLocality && !done)
            if(ch[start] != '\n' && ch[start] != ' ')
            {
                textBuffer.append(ch, start, length);
            }
    }


    public void endElement(String uri, String localName, String qName)
        throws SAXException
    {
        super.endElement(uri, localName, qName);
        // done latches after the first LocalityName closes, so later ones are ignored.
        if(!done)
        {
            if(localName.equalsIgnoreCase("LocalityName"))
            {
                locality = textBuffer.toString();
                done = true;
            }
            // Any other closing tag, seen while done is false, also empties the buffer.
            if(textBuffer != null)
                textBuffer.setLength(0);
        }
    }


    public void startDocument()
        throws SAXException
    {
        super.startDocument();
        // Created per document, so characters and endElement rely on startDocument having run
        // first.
        textBuffer = new StringBuilder();
    }


    public void startElement(String uri, String localName, String qName, Attributes attributes)
        throws SAXException
    {
        super.startElement(uri, localName, qName, attributes);
        if(localName.equalsIgnoreCase("LocalityName"))
            inLocality = true;
    }
}
