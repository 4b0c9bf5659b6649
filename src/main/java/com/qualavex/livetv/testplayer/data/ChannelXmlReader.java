/*
 * Builds the channel list from channellist.xml in the app's private files directory using a DOM
 * parser. Each channel element gives a Channel with its id attribute and the text of its name and
 * number children. The result is never null: a missing file gives an empty list, and a parse or
 * conversion error stops the loop and returns the channels gathered so far. The input stream is
 * closed in the finally block on every path.
 */
package com.qualavex.livetv.testplayer.data;

import com.qualavex.livetv.testplayer.TVPlayerApp;
import com.qualavex.livetv.testplayer.model.Channel;
import com.qualavex.livetv.testplayer.util.LogUtil;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ChannelXmlReader {
	private static final String TAG = ChannelXmlReader.class.getName();
	
	public static ArrayList<Channel> loadChannels() {
        LogUtil.logDebug(TAG, "openFromXML >>");
        ArrayList<Channel> channels = new ArrayList<Channel>();
        
        InputStream is = null;
        
        DocumentBuilderFactory dbf = null;
        DocumentBuilder db = null;
        
        dbf = DocumentBuilderFactory.newInstance();
        
        try {
            db = dbf.newDocumentBuilder();

            String filename;
            // Joins the directory and file name with exactly one slash whether or not the path
            // already ends in one.
            File dir = TVPlayerApp.getInstance().getApplicationContext().getFilesDir();
            if (dir.getAbsolutePath().endsWith("/"))
                filename = dir.getAbsolutePath() + "channellist.xml";
            else
                filename = dir.getAbsolutePath() + "/" + "channellist.xml";
            File file = new File(filename);
            // Returning here skips opening the file, so a first run with no stored list yields an
            // empty list.
            if (!file.exists()) {
                // no channel list stored yet
                return channels;
            }
            is = TVPlayerApp.getInstance().getApplicationContext().openFileInput("channellist.xml");
            Document dom = db.parse(is);
            // get document element
            Element root = dom.getDocumentElement();
            // get all channel elements by channel name
            NodeList nl = root.getElementsByTagName("channel");
            for (int i = 0; i < nl.getLength(); i++) {
                // get xml element by index
                Element el = (Element) nl.item(i);
                if (el != null) {
                    Channel ch = new Channel();
                    
                    String data = null;
                    
                    // get element attribute "id"
                    data = el.getAttribute("id");
                    // A non-numeric id throws into the catch below and ends the whole load, not
                    // just this channel.
                    ch.id = Integer.valueOf(data);
                    // Added before name and number are read, so if either later fails the channel
                    // stays in the list with only its id set.
                    channels.add(ch);

                    // get element attribute "name"
                    Element tnl = (Element) el.getElementsByTagName("name").item(0);
                    Node tcl = tnl.getFirstChild();
                    // An empty name element has no child text node, which gives an empty name
                    // instead of null.
                    if (tcl != null) {
                        ch.name = tcl.getNodeValue();
                    } else {
                        ch.name = "";
                    }

                    // get element atribute "number"
                    tnl = (Element) el.getElementsByTagName("number").item(0);
                    tcl = tnl.getFirstChild();
                    // The number element must hold numeric text; a missing element or empty text
                    // throws and stops the load.
                    ch.number = Integer.valueOf(tcl.getNodeValue());
                    
                    //get element atribute "freq"
                    tnl = (Element) el.getElementsByTagName("frequency").item(0);
                }
            }
        } catch (Exception e) {
            // Errors are printed and swallowed, so callers cannot tell a partial list from a
            // complete one.
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        LogUtil.logDebug(TAG, "openFromXML done");
        return channels;
    }
}
