import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringReader;
import java.net.Socket;
import java.net.UnknownHostException;

import org.xml.sax.AttributeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.HandlerBase;
import org.xml.sax.InputSource;
import org.xml.sax.Parser;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.ParserFactory;

/**
 * Opens the socket to the configured host and sends the stream header. run() then parses the
 * incoming stream with SAX and passes every element and text to paleta.
 */
public class comm_xml extends HandlerBase implements Runnable{
    
    private Socket s=null;
    private InputStreamReader in;
    private PrintWriter out;		// cal current fitxer!!!!
    /**
     * This field is static so the handler built with the no-arg constructor in run() still reaches
     * the same paleta.
     */
    private static paleta pal;
    private String sStatus;

    public comm_xml() {}
    
    public comm_xml(paleta palet) {
        pal=palet;
	emit("objecte comm_xml inicialitzat\n");
	
	// The rotation keeps one previous log as sesion0.log. The older one is deleted first, since
	// rename cannot replace it on every platform; the last delete clears sesion.log whenever the
	// rename did not move it.
	if (paleta.logToFile) {
		// Log rotatiu
		new File(paleta.logPathName+"sesion0.log").delete();
		new File(paleta.logPathName+"sesion.log").renameTo(new File(paleta.logPathName+"sesion0.log"));
		new File(paleta.logPathName+"sesion.log").delete();
	}
	    
	//**********************************************************************************
	// Connectar-me
	try {
          s = new Socket(paleta.sHost,paleta.iPort);	
	  in = new InputStreamReader(s.getInputStream());
          // return PrintWriter : true --> auto-flush
          out = new PrintWriter(s.getOutputStream(),true);	
	} catch (UnknownHostException e) { sStatus = "Error servidor desconocido: " + paleta.sHost; pal.error(1);}
	  catch  (IOException e)   { sStatus = "Error conectando al servidor: " + paleta.sHost; pal.error(1);}
	    
	// If the connection failed, s stays null, no header is sent and status() returns false.
	if (s!=null) {
	    //********************************************************************************
	    // Envio primer paquet (DUBTES: Realment dins del proxim tros de codi conté l'escriptura de "to" i "from"
	    emit("Socket i canals de comunicació oberts\n");
	
	    //TO DO: Field 'to' where? 
	    String xml="<?xml version=\"1.0\"?>\n" +
		       "<stream to=\"" + paleta.sHost +
		       "\" from=\"" + paleta.sPuestoTrabajo +
		       "\" xmlns=\"vendor.example/ncs/2\">\n";
	
	    envia(xml);
	}
    }

    public void run() {
      //*********************************************************************************
      try {
	Parser parser = ParserFactory.makeParser();	
	// This handler opens no socket; it reports only through the static pal.
	parser.setDocumentHandler(new comm_xml());
	// Every external entity or DTD resolves to empty input, so no file or network fetch happens.
	parser.setEntityResolver(new EntityResolver() {
	    public InputSource resolveEntity(String publicId, String systemId) {
		return new InputSource(new StringReader(""));
	    }
	});
	// This call blocks for the whole session; the server stream is read as one XML document.
	parser.parse(new InputSource(in));			
      } catch (SAXParseException e) {
	  sStatus = "Error: SAXParseException";
	  pal.error(2);				//To DO Gestionar
	  emit("** Parsing eror, line "+
                 e.getLineNumber()+", uri "+
                 e.getSystemId()+"\n");
          emit("   "+e.getMessage()+"\n");
      } catch (SAXException e) {
	  sStatus = "Error: SAXException";
	  pal.error(3);				//To DO Gestionar
	  emit("** Excepció SAX\n");
	  Exception x;
          x=e;
          if(e.getException()!=null)
            x = e.getException();
          x.printStackTrace();
      } catch (IOException e) {
	  sStatus = "Error: IOException";
	  pal.error(4);				//To DO Gestionar
	  emit("** Excepció I/O\n");
	  e.printStackTrace();
      } catch (Throwable t) {
	  // The parser could not be made, or a handler threw: reading has ended all the same.
	  sStatus = "Error: " + t.getClass().getName();
	  pal.error(5);
	  t.printStackTrace();
      } finally {
	  // Nothing more is read from this socket, so it is closed here.
	  try { s.close(); } catch (IOException e) {}
      }
    }	  
    
    public void envia(String msg) {
	// The PrintWriter was created with auto-flush, so println pushes each message out at once.
	out.println(msg);
	emit("Enviat: " + msg + "\n");
    }

    public String getStatus() {return sStatus;}
    public boolean status() {return s != null ;}

public void startDocument()  throws SAXException {}
    public void endDocument() throws SAXException {}
    public void startElement(String name, AttributeList attrs) throws SAXException
    {
	emit("<"+name+">\n");    
        pal.getStartElement(name,attrs);	
    }
    public void endElement(String name) throws SAXException
    {
	emit("</"+name+">\n");    
        pal.getEndElement(name);
    }		

    public void characters(char buf[], int offset, int len) throws SAXException
    {
	// SAX may split one text node into several calls, so getCharacters can receive partial text.
	String s = new String(buf, offset, len);
	emit(s+"\n");		// To Do: Problema caracters invàlids
	pal.getCharacters(s);
    }
  
    private void emit(String s){    
        if (paleta.logToScreen) {    
	    System.out.print(s);
	}
	//************************************************************************************
        // LOG
        if (paleta.logToFile) {	
	    try {
		    // The log is opened in append mode and closed for every message, each time in its own
		    // writer, since paleta.escribe writes to it from the other thread; write errors are
		    // ignored.
		    FileWriter fitxer = new FileWriter(paleta.logPathName+"sesion.log",true);
		    fitxer.write(s);
		    fitxer.flush();
		    fitxer.close();
	    } catch (IOException e) {}	
	}	
    }
}
