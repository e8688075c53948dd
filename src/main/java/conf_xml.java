/*
 * Loads and saves the client configuration as XML in a fixed file. llegeix parses that file with
 * SAX, using a fresh conf_xml as handler. In that handler, startElement records the current tag,
 * characters stores the text into the matching static paleta field, and endElement clears the tag.
 * If any failure occurs while reading, an init_inst window opens so the settings can be entered.
 * escriu writes the same paleta fields back to the file under the same tag names.
 */
import com.sun.xml.parser.Resolver;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;

import org.xml.sax.AttributeList;
import org.xml.sax.DocumentHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.Parser;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.ParserFactory;

/**
 * Llegeix i escriu la configuració del client al fitxer server.xml.
 */
 
public class conf_xml implements DocumentHandler {

    /**
     * Holds the name of the element whose text is being read, or the empty string between
     * elements; characters uses it to decide which paleta field receives the text.
     */
    private String ultimTag;

    public void llegeix(paleta pal) {
      InputSource input;
      Parser parser;

      //*********************************************************************************
      // Primer passo
      try {
	// The same fixed path is used by escriu, so a saved configuration is the one read on the next
	// start.
	input = Resolver.createInputSource(new File("x:\\servers\\bin\\server.xml"));
        parser = ParserFactory.makeParser();
        // The handler is a new instance, not this one, so its ultimTag starts unset; all results
        // land in static paleta fields either way.
        parser.setDocumentHandler(new conf_xml());
        // Every external entity resolves to empty input, so a DOCTYPE reference is never fetched
        // and cannot make the parse fail.
        parser.setEntityResolver(new EntityResolver() {
            public InputSource resolveEntity(String publicId, String systemId) {
                return new InputSource(new StringReader(""));
            }
        });
        // The pal argument is used only to open init_inst when this parse, or the file opening
        // before it, throws.
        parser.parse(input);

      // Si no es pot llegir el fitxer, o no es pot interpretar, presento una finesta per a configurar
      } catch (IOException e) {init_inst init=new init_inst(pal,true); init.show();}
	catch (SAXParseException e) {init_inst init=new init_inst(pal,true); init.show();}
        catch (SAXException e) {init_inst init=new init_inst(pal,true); init.show();}
        catch (Throwable t) {init_inst init=new init_inst(pal,true); init.show();}
    }

    public void escriu() {
    // The values are written as they are, with no escaping. Titulo is read by characters but is
    // not written here.
    String xml="<?xml version=\"1.0\"?>\n" +
		"<configuracion>\n" +
		"\t<host>" + paleta.sHost + "</host>\n"+
		"\t<port>" + paleta.iPort + "</port>\n"+
		"\t<readyExplicit>" + paleta.readyExplicit + "</readyExplicit>\n" +
		"\t<login>" + paleta.sLogin + "</login>\n" +
		"\t<puestoTrabajo>" + paleta.sPuestoTrabajo + "</puestoTrabajo>\n" +

		"\t<logToScreen>" + paleta.logToScreen + "</logToScreen>\n" +
		"\t<logToFile>" + paleta.logToFile + "</logToFile>\n" +
		"\t<LogPathName>" + paleta.logPathName + "</LogPathName>\n" +
		"\t<escritorio>\n" +
		"\t\t<AltoVentana>" + paleta.AltoVentana + "</AltoVentana>\n"+
		"\t\t<AnchoVentana>" +  paleta.AnchoVentana + "</AnchoVentana>\n"+
		"\t\t<Autosize>" + paleta.Autosize + "</Autosize>\n"+
		"\t\t<PosIzquierdaVentana>" + paleta.PosIzquierdaVentana + "</PosIzquierdaVentana>\n"+
		"\t\t<PosSuperiorVentana>" + paleta.PosSuperiorVentana + "</PosSuperiorVentana>\n"+
		"\t\t<StatusBar>" + paleta.StatusBar + "</StatusBar>\n"+
		"\t\t<TitleBar>" + paleta.TitleBar + "</TitleBar>\n"+
		"\t\t<MenuBar>" + paleta.MenuBar + "</MenuBar>\n"+
		"\t\t<PopUpEnabled>" + paleta.PopUpEnabled + "</PopUpEnabled>\n"+
		"\t\t<PopDownOnPickup>" + paleta.PopDownOnPickup + "</PopDownOnPickup>\n"+
		"\t\t<PopDownOnClear>" + paleta.PopDownOnClear + "</PopDownOnClear>\n"+
		"\t\t<ConnectionDelay>" + paleta.ConnectionDelay + "</ConnectionDelay>\n"+
		"\t\t<PermiteCerrar>" + paleta.PermiteCerrar + "</PermiteCerrar>\n"+
		"\t\t<BackOnStart>" + paleta.BackOnStart + "</BackOnStart>\n"+
		"\t</escritorio>\n"+
		"</configuracion>\n";
    FileWriter fitxer;
    
    try {
          // The file is overwritten, not appended. Any IOException is ignored, so a failed save
          // leaves no trace.
          fitxer = new FileWriter("x:\\servers\\bin\\server.xml");
          fitxer.write(xml);
          fitxer.flush();
          fitxer.close();
    } catch (IOException e) {}
    }

    public void startElement(String name, AttributeList attrs) throws SAXException
	{ultimTag=name;}

    public void endElement(String name) throws SAXException
    {
	// Clearing the tag means the newlines and tabs between elements, such as the ones after
	// </host>, match no branch in characters and cannot overwrite a value.
	ultimTag="";
    }

    /**
     * Tag names must match those escriu writes, including the capital in LogPathName. Integer
     * fields such as port and ConnectionDelay take the text through new Integer.
     */
    public void characters(char buf[], int offset, int len) throws SAXException
    {
	// For boolean fields, any text other than exactly "true" gives false. For numeric fields,
	// non-numeric text throws NumberFormatException; reading stops there and llegeix shows the
	// configuration window.
	if (ultimTag=="host")
	    paleta.sHost=new String(buf,offset,len);
	else if (ultimTag=="LogPathName")
	    paleta.logPathName=new String(buf,offset,len);
	else if (ultimTag=="port")
	    paleta.iPort=new Integer(new String(buf,offset,len));
	else if (ultimTag=="login")
	    paleta.sLogin=new String(buf,offset,len);
	else if (ultimTag=="puestoTrabajo")
	    paleta.sPuestoTrabajo=new String(buf,offset,len);
	else if (ultimTag=="readyExplicit")
            if((new String(buf,offset,len)).compareTo("true")==0) paleta.readyExplicit=true;
            else paleta.readyExplicit=false;
        else if (ultimTag=="logToScreen")
	    if((new String(buf,offset,len)).compareTo("true")==0) paleta.logToScreen=true;
            else paleta.logToScreen=false;
	else if (ultimTag=="logToFile")
	    if((new String(buf,offset,len)).compareTo("true")==0) paleta.logToFile=true;
            else paleta.logToFile=false;
       else if (ultimTag=="AltoVentana")
	    paleta.AltoVentana= new Integer(new String(buf,offset,len));
       else if (ultimTag=="AnchoVentana")
	    paleta.AnchoVentana= new Integer(new String(buf,offset,len));
       else if (ultimTag=="Autosize")
	    if((new String(buf,offset,len)).compareTo("true")==0) paleta.Autosize=true;
	    else paleta.Autosize=false;
       else if (ultimTag=="PosIzquierdaVentana")
	    paleta.PosIzquierdaVentana= new Integer(new String(buf,offset,len));
       else if (ultimTag=="PosSuperiorVentana")
	    paleta.PosSuperiorVentana= new Integer(new String(buf,offset,len));
       else if (ultimTag=="StatusBar")
	    if((new String(buf,offset,len)).compareTo("true")==0) paleta.StatusBar=true;
	    else paleta.StatusBar=false;
       else if (ultimTag=="TitleBar")
	    if((new String(buf,offset,len)).compareTo("true")==0) paleta.TitleBar=true;
	    else paleta.TitleBar=false;
       else if (ultimTag=="MenuBar")
	    if((new String(buf,offset,len)).compareTo("true")==0) paleta.MenuBar=true;
	    else paleta.MenuBar=false;
       else if (ultimTag=="PopUpEnabled")
	    if((new String(buf,offset,len)).compareTo("true")==0) paleta.PopUpEnabled=true;
	    else paleta.PopUpEnabled=false;
       else if (ultimTag=="PopDownOnPickup")
	    if((new String(buf,offset,len)).compareTo("true")==0) paleta.PopDownOnPickup=true;
	    else paleta.PopDownOnPickup=false;
       else if (ultimTag=="PopDownOnClear")
	    if((new String(buf,offset,len)).compareTo("true")==0) paleta.PopDownOnClear=true;
	    else paleta.PopDownOnClear=false;
       else if (ultimTag=="PermiteCerrar")
	    if((new String(buf,offset,len)).compareTo("true")==0) paleta.PermiteCerrar=true;
	    else paleta.PermiteCerrar=false;
       else if (ultimTag=="BackOnStart")
	    if((new String(buf,offset,len)).compareTo("true")==0) paleta.BackOnStart=true;
	    else paleta.BackOnStart=false;
       else if (ultimTag=="ConnectionDelay")
	    paleta.ConnectionDelay=new Integer(new String(buf,offset,len));
       else if (ultimTag=="Titulo")
	    paleta.Titulo=new String(buf,offset,len);
    }

    public void endDocument() throws SAXException { }
    public void startDocument() throws SAXException { }
    public void setDocumentLocator(Locator locator) { }
    public void ignorableWhitespace(char buf[],int offset, int len) throws SAXException {}
    public void processingInstruction(String target, String data) throws SAXException {}
}
