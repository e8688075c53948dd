import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Stand-in for the CTI server (the server that drives a call centre's phone switch), which can't
 * be had here. A plain stand-in, not the real server: it does what ../shared/cti-protocol.md says
 * and no more. It listens on loopback, reads agents and workstations from a data file, keeps each
 * connection's session (agent state and calls) and answers paleta's requests with the response and
 * the events that follow. Console commands on its standard input play the other party of a call.
 *
 * java ServidorCTI [puerto (7070)] [datos (stubs/servidor_cti.txt)]
 */
public class ServidorCTI {

    static class Llamada {
	long id, idContacto, campanya, sujeto;
	int tipo;		// 1 entrante, 2 saliente
	String numero, tContacto, estado = "alertando";	// alertando, establecida, aparcada, fallida
    }

    static class Sesion {
	Socket socket;
	PrintWriter out;
	int agente = -1;	// posición en agentes; el id del agente es agente + 1
	int puesto = -1;
	int estado = 16;
	boolean noDisponible;	// 32 pedido durante un contacto
	Vector llamadas = new Vector();
    }

    Vector agentes = new Vector();	// login, password, nombre, apellidos, tipoAgente, DNI
    Vector puestos = new Vector();	// puesto, telefono
    Vector sesiones = new Vector();
    Vector recibidas = new Vector();	// nombre de cada petición recibida
    Sesion ultima;			// la última sesión iniciada, la de las órdenes de consola
    ServerSocket ss;
    long contador = 100;

    public ServidorCTI(int puerto, String datos) throws IOException {
	BufferedReader r = new BufferedReader(new FileReader(datos));
	for (String l; (l = r.readLine()) != null; ) {
	    String[] c = l.trim().split(";");
	    if (c[0].equals("agente")) agentes.addElement(c);
	    else if (c[0].equals("puesto")) puestos.addElement(c);
	}
	r.close();
	ss = new ServerSocket(puerto, 50, InetAddress.getLoopbackAddress());
    }

    public void arranca() {
	new Thread() {
	    public void run() {
		try {
		    while (true) {
			final Socket s = ss.accept();
			new Thread() { public void run() { conexion(s); } }.start();
		    }
		} catch (IOException e) { System.out.println("Servidor parado"); }
	    }
	}.start();
    }

    public synchronized void para() throws IOException {
	ss.close();
	for (int i = 0; i < sesiones.size(); i++) ((Sesion) sesiones.elementAt(i)).socket.close();
    }

    void conexion(Socket s) {
	final Sesion se = new Sesion();
	try {
	    se.socket = s;
	    se.out = new PrintWriter(new OutputStreamWriter(s.getOutputStream()));
	    synchronized (this) { sesiones.addElement(se); }
	    SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new InputStreamReader(s.getInputStream())), new DefaultHandler() {
		int nivel = 0;
		String peticion, campo, texto;
		Hashtable campos = new Hashtable();

		public void startElement(String uri, String local, String name, Attributes atts) {
		    nivel++;
		    if (nivel == 1) envia(se, "<?xml version=\"1.0\"?><stream>");
		    else if (nivel == 3) { peticion = name; campos.clear(); }
		    else if (nivel == 4) { campo = name; texto = ""; }
		}
		public void characters(char[] ch, int start, int len) {
		    if (nivel == 4) texto += new String(ch, start, len);
		}
		public void endElement(String uri, String local, String name) {
		    if (nivel == 4) campos.put(campo.toLowerCase(), texto.trim());
		    else if (nivel == 3) atiende(se, peticion, campos);
		    else if (nivel == 1) {
			envia(se, "</stream>");
			try { se.socket.close(); } catch (IOException e) {}
		    }
		    nivel--;
		}
	    });
	} catch (Exception e) {
	    System.out.println("Conexión cerrada: " + e);
	} finally {
	    synchronized (this) {
		sesiones.removeElement(se);
		if (ultima == se) ultima = null;
	    }
	    try { s.close(); } catch (IOException e) {}
	}
    }

    void envia(Sesion se, String xml) {
	synchronized (se) {
	    se.out.print(xml);
	    se.out.flush();
	}
	System.out.println("-> " + xml);
    }

    static String campo(String nombre, Object valor) {
	String v = valor == null ? "" : valor.toString().replace("&", "&amp;").replace("<", "&lt;");
	return "<" + nombre + ">" + v + "</" + nombre + ">";
    }

    void responde(Sesion se, String peticion, String contenido) {
	envia(se, "<Response><" + peticion + "Response>" + campo("Resultado", "1") + contenido + "</" + peticion + "Response></Response>");
    }

    void rechaza(Sesion se, String peticion, String causa) {
	envia(se, "<Response><" + peticion + "Response>" + campo("Resultado", "0") + campo("Causa", causa) + "</" + peticion + "Response></Response>");
    }

    void evento(Sesion se, String nombre, String campos) {
	envia(se, "<Event><" + nombre + ">" + campos + "</" + nombre + "></Event>");
    }

    synchronized void atiende(Sesion se, String p, Hashtable c) {
	System.out.println("<- " + p + " " + c);
	recibidas.addElement(p);
	String[] ag = se.agente < 0 ? null : (String[]) agentes.elementAt(se.agente);
	if (p.equals("IniciarSesionAgente")) {
	    int a = -1, pt = -1;
	    for (int i = 0; i < agentes.size(); i++) {
		String[] x = (String[]) agentes.elementAt(i);
		if (x[1].equals(c.get("login")) && x[2].equals(c.get("pwd"))) a = i;
	    }
	    for (int i = 0; i < puestos.size(); i++)
		if (((String[]) puestos.elementAt(i))[1].equals(c.get("puestotrabajo"))) pt = i;
	    if (se.agente >= 0) rechaza(se, p, "La sesión ya está iniciada");
	    else if (a < 0) rechaza(se, p, "Login o password incorrectos");
	    else if (sesionDeAgente(a) != null) rechaza(se, p, "El agente ya tiene una sesión");
	    else if (pt < 0 || sesionEnPuesto(pt) != null) rechaza(se, p, "Puesto de trabajo desconocido u ocupado");
	    else {
		se.agente = a;
		se.puesto = pt;
		se.estado = 32;
		ultima = se;
		responde(se, p, "");
	    }
	}
	else if (ag == null) rechaza(se, p, "No hay sesión iniciada");
	else if (p.equals("FinalizarSesionAgente")) {
	    if (!se.llamadas.isEmpty()) rechaza(se, p, "El agente tiene llamadas");
	    else {
		se.agente = -1;
		se.puesto = -1;
		se.estado = 16;
		responde(se, p, "");
	    }
	}
	else if (p.equals("GetObjetoAgente"))
	    responde(se, p, campo("Nombre", ag[3]) + campo("Apellidos", ag[4]) + campo("TipoAgente", ag[5]) + campo("DNI", ag[6]) + campo("Login", ag[1]) + campo("Telefono", telefono(se)));
	else if (p.equals("GetEstadoAgente")) responde(se, p, campo("Estado", "" + se.estado));
	else if (p.equals("GetPuestosTrabajo")) {
	    String puestosXml = "";
	    for (int i = 0; i < puestos.size(); i++) {
		Sesion s = sesionEnPuesto(i);
		String[] x = s == null ? null : (String[]) agentes.elementAt(s.agente);
		puestosXml += "<PuestoTrabajo>" + campo("Telefono", ((String[]) puestos.elementAt(i))[2]) + campo("Estado", "" + estadoPuesto(s))
		    + campo("NombreAgente", x == null ? "" : x[3] + " " + x[4]) + campo("TipoAgente", x == null ? "" : x[5]) + "</PuestoTrabajo>";
	    }
	    responde(se, p, puestosXml);
	}
	else if (p.equals("SetEstadoAgente")) {
	    String e = (String) c.get("estado");
	    if (!"32".equals(e) && !"48".equals(e)) rechaza(se, p, "Estado no válido");
	    else if (se.estado == 80) {
		se.noDisponible = e.equals("32");
		responde(se, p, "");
	    }
	    else {
		responde(se, p, "");
		nuevoEstado(se, Integer.parseInt(e));
	    }
	}
	else if (p.equals("FinalTAdmin")) {
	    if (se.estado != 112) rechaza(se, p, "El agente no está en tiempo administrativo");
	    else {
		responde(se, p, "");
		nuevoEstado(se, 48);
	    }
	}
	else if (p.equals("RealizarLlamada")) {
	    String num = (String) c.get("numtelefono");
	    if (num == null || !num.matches("[0-9]+")) rechaza(se, p, "Número no válido: " + num);
	    else {
		Llamada l = nuevaLlamada(se, 2, num);
		responde(se, p, "");
		int pt = -1;
		for (int i = 0; i < puestos.size(); i++)
		    if (((String[]) puestos.elementAt(i))[2].equals(num)) pt = i;
		if (pt >= 0 && sesionEnPuesto(pt) == null) {
		    l.estado = "fallida";
		    evento(se, "LlamadaFallida", campo("IdCall", "" + l.id) + campo("CalledDevice", num) + campo("Causa", "Puesto sin agente"));
		}
		else alerta(se, l);
	    }
	}
	else {
	    Llamada l = llamada(se, (String) c.get("idcall"));
	    Llamada a = llamada(se, (String) c.get("idactivecall"));
	    Llamada h = llamada(se, (String) c.get("idheldcall"));
	    if (p.equals("AceptarLlamada") && l != null && l.tipo == 1 && l.estado.equals("alertando")) {
		responde(se, p, "");
		establece(se, l);
	    }
	    else if (p.equals("ColgarLlamada") && l != null) {
		responde(se, p, "");
		termina(se, l, "ColgadaLlamada");
	    }
	    else if (p.equals("AparcarLlamada") && l != null && l.estado.equals("establecida")) {
		l.estado = "aparcada";
		responde(se, p, "");
		evento(se, "AparcadaLlamada", campo("IdCall", "" + l.id) + campo("HoldingDevice", telefono(se)));
	    }
	    else if (p.equals("RecuperarLlamada") && l != null && l.estado.equals("aparcada")) {
		l.estado = "establecida";
		responde(se, p, "");
		evento(se, "RecuperadaLlamada", campo("IdCall", "" + l.id) + campo("RetrievingDevice", telefono(se)));
	    }
	    else if (p.equals("TransferirLlamada") && a != null && (a.estado.equals("alertando") || a.estado.equals("establecida")) && h != null && h.estado.equals("aparcada")) {
		responde(se, p, "");
		se.llamadas.removeElement(a);
		se.llamadas.removeElement(h);
		transferencia(se, "EmitidaTransferenciaLlamada", ++contador, a.id, h.id, a, a.numero);
		finContacto(se);
	    }
	    else if (p.equals("ConferenciarLlamada") && a != null && a.estado.equals("establecida") && h != null && h.estado.equals("aparcada")) {
		responde(se, p, "");
		se.llamadas.removeElement(a);
		se.llamadas.removeElement(h);
		Llamada conf = nuevaLlamada(se, 2, a.numero + " y " + h.numero);
		conf.estado = "establecida";
		transferencia(se, "EmitidaTransferenciaLlamada", conf.id, a.id, h.id, a, conf.numero);
	    }
	    else rechaza(se, p, "Petición desconocida o llamada en otro estado");
	}
    }

    /** Una orden de consola, para la última sesión iniciada; devuelve lo que ha hecho. */
    public synchronized String ordre(String linia) {
	String[] w = linia.trim().split("\\s+", 3);
	Sesion se = ultima;
	if (se == null || se.agente < 0) return "No hay sesión iniciada";
	Llamada l = w.length > 1 ? llamada(se, w[1]) : null;
	if (w[0].equals("entrante") && w.length == 2) {
	    l = nuevaLlamada(se, 1, w[1]);
	    alerta(se, l);
	}
	else if (w[0].equals("campanya") && w.length == 3 && w[1].matches("[0-9]+")) {
	    l = nuevaLlamada(se, 1, w[2]);
	    l.campanya = Long.parseLong(w[1]);
	    l.sujeto = ++contador;
	    alerta(se, l);
	}
	else if (l == null) return "Orden desconocida o llamada inexistente: " + linia;
	else if (w[0].equals("contesta") && l.tipo == 2 && l.estado.equals("alertando")) establece(se, l);
	else if (w[0].equals("cuelga")) termina(se, l, "ColgadaLlamada");
	else if (w[0].equals("redirige") && l.estado.equals("alertando")) termina(se, l, "RedirigidaLlamada");
	else if (w[0].equals("falla") && w.length == 3) {
	    l.estado = "fallida";
	    evento(se, "LlamadaFallida", campo("IdCall", "" + l.id) + campo("CalledDevice", l.numero) + campo("Causa", w[2]));
	}
	else if (w[0].equals("transfiere")) {
	    // una segunda llamada del agente, si se da, va como SecondPrevIdCall y sigue como está
	    Llamada segunda = w.length == 3 ? llamada(se, w[2]) : null;
	    se.llamadas.removeElement(l);
	    Llamada n = nuevaLlamada(se, 1, l.numero);
	    n.estado = "establecida";
	    transferencia(se, "RecibidaTransferenciaLlamada", n.id, l.id, segunda == null ? 0 : segunda.id, n, n.numero);
	    if (se.estado != 80) nuevoEstado(se, 80);
	}
	else return "La orden no vale para la llamada " + l.id + ": " + linia;
	return "Hecho: " + linia;
    }

    Llamada nuevaLlamada(Sesion se, int tipo, String numero) {
	Llamada l = new Llamada();
	l.id = ++contador;
	l.idContacto = ++contador;
	l.tipo = tipo;
	l.numero = numero;
	l.tContacto = new SimpleDateFormat("HH:mm:ss").format(new Date());
	se.llamadas.addElement(l);
	System.out.println("Llamada " + l.id);
	return l;
    }

    Llamada llamada(Sesion se, String id) {
	for (int i = 0; i < se.llamadas.size(); i++)
	    if (("" + ((Llamada) se.llamadas.elementAt(i)).id).equals(id)) return (Llamada) se.llamadas.elementAt(i);
	return null;
    }

    void alerta(Sesion se, Llamada l) {
	evento(se, l.campanya == 0 ? "AlertandoLlamadaAgente" : "AlertandoLlamadaEnCampanya", datosLlamada(se, l));
    }

    void establece(Sesion se, Llamada l) {
	l.estado = "establecida";
	evento(se, l.campanya == 0 ? "EstablecidaLlamadaAgente" : "EstablecidaLlamadaEnCampanya", datosLlamada(se, l));
	if (se.estado != 80) nuevoEstado(se, 80);
    }

    String datosLlamada(Sesion se, Llamada l) {
	String inicio = l.campanya == 0 ? campo("IdAgenteLocal", "" + (se.agente + 1)) + campo("IdAgenteInterloc", "0")
	    : campo("IdCampanya", "" + l.campanya) + campo("IdSujeto", "" + l.sujeto) + campo("IdAgente", "" + (se.agente + 1));
	return inicio + campo("IdCall", "" + l.id) + campo("tContacto", l.tContacto) + campo("TipoContacto", "" + l.tipo)
	    + campo("DevInterloc", l.numero) + campo("IdContacto", "" + l.idContacto);
    }

    void termina(Sesion se, Llamada l, String nombre) {
	se.llamadas.removeElement(l);
	evento(se, nombre, campo("IdAgenteLocal", "" + (se.agente + 1)) + campo("IdCall", "" + l.id)
	    + campo("tFinal", new SimpleDateFormat("HH:mm:ss").format(new Date())) + campo("IdSentido", "" + l.tipo)
	    + campo("DevInterloc", l.numero) + campo("IdContacto", "" + l.idContacto));
	finContacto(se);
    }

    void transferencia(Sesion se, String nombre, long idCall, long primera, long segunda, Llamada l, String info) {
	evento(se, nombre, campo("IdCall", "" + idCall) + campo("FirstPrevIdCall", "" + primera) + campo("SecondPrevIdCall", "" + segunda)
	    + campo("IdTransferencia", "" + (++contador)) + campo("TipoContacto", "" + l.tipo) + campo("IdCampanya", "" + l.campanya)
	    + campo("IdDocumento", "0") + campo("Info", info) + campo("IdSujetoTransferido", "" + l.sujeto));
    }

    /** Al terminar la última llamada de un contacto: tiempo administrativo, o el No disponible pedido. */
    void finContacto(Sesion se) {
	if (se.llamadas.isEmpty() && se.estado == 80) {
	    nuevoEstado(se, se.noDisponible ? 32 : 112);
	    se.noDisponible = false;
	}
    }

    void nuevoEstado(Sesion se, int estado) {
	se.estado = estado;
	evento(se, "NuevoEstadoAgente", campo("Estado", "" + estado));
    }

    String telefono(Sesion se) {
	return ((String[]) puestos.elementAt(se.puesto))[2];
    }

    Sesion sesionEnPuesto(int puesto) {
	for (int i = 0; i < sesiones.size(); i++)
	    if (((Sesion) sesiones.elementAt(i)).puesto == puesto) return (Sesion) sesiones.elementAt(i);
	return null;
    }

    Sesion sesionDeAgente(int agente) {
	for (int i = 0; i < sesiones.size(); i++)
	    if (((Sesion) sesiones.elementAt(i)).agente == agente) return (Sesion) sesiones.elementAt(i);
	return null;
    }

    /** 0 listo, 1 ocupado, 2 sin agente, 3 en llamada, 4 en llamada de campaña, 5 llamada de campaña aparcada, 6 agente de tipo 2 o 3. */
    int estadoPuesto(Sesion s) {
	if (s == null) return 2;
	String tipo = ((String[]) agentes.elementAt(s.agente))[5];
	if (tipo.equals("2") || tipo.equals("3")) return 6;
	if (!s.llamadas.isEmpty()) {
	    Llamada l = (Llamada) s.llamadas.firstElement();
	    return l.campanya == 0 ? 3 : l.estado.equals("aparcada") ? 5 : 4;
	}
	return s.estado == 48 ? 0 : 1;
    }

    public static void main(String[] args) throws IOException {
	ServidorCTI sv = new ServidorCTI(args.length > 0 ? Integer.parseInt(args[0]) : 7070, args.length > 1 ? args[1] : "stubs/servidor_cti.txt");
	sv.arranca();
	System.out.println("Servidor CTI en el puerto " + sv.ss.getLocalPort());
	BufferedReader consola = new BufferedReader(new InputStreamReader(System.in));
	for (String l; (l = consola.readLine()) != null; ) System.out.println(sv.ordre(l));
    }
}
