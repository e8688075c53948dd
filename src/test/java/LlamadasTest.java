/*
 * Drives paleta's call handling against the test CTI server, which plays the other party through
 * text orders such as entrante, contesta, cuelga or transfiere. One session serves the whole
 * class. After each test, every call the server still holds is hung up and its request log is
 * cleared, so the next test starts with no calls and an idle agent. Presses run later on the Swing
 * thread, so helpers poll until panels and focus settle.
 */
import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTree;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** Las llamadas, con una sesión de ana; el servidor de pruebas hace de la otra parte. */
public class LlamadasTest extends Prueba {

    /**
     * A single login per class means one paleta and one server session for every test, so each
     * test must leave no calls behind.
     */
    @BeforeClass
    public static void inicia() throws Exception { entra(); }

    @After
    public void cuelgaLoQueQuede() {
	// The server's list is copied first so the loop does not walk the live list while cuelga
	// orders change it.
	for (Object l : new Vector(servidor.ultima.llamadas)) servidor.ordre("cuelga " + ((ServidorCTI.Llamada) l).id);
	// Either idle state counts: 32 after a pending No Disponible change, 48 otherwise.
	espera(() -> trucadas().isEmpty() && ("32".equals(pal.estadoAgente) || "48".equals(pal.estadoAgente)));
	servidor.recibidas.clear();
    }

    /** Una llamada entrante del servidor, ya con el foco. */
    static PTrucada nueva(String orden) {
	// The count is taken before the order, so a panel already present is never taken for the new
	// one.
	int n = trucadas().size();
	servidor.ordre(orden);
	PTrucada p = espera(() -> trucadas().size() > n ? (PTrucada) trucadas().lastElement() : null);
	// Returns only once the new call has the focus and Responder is enabled, so a following press
	// acts on it.
	espera(() -> campo("trucadaActual") == p && activo("MTelefonoResponder"));
	return p;
    }

    static PTrucada atendida(String numero) {
	PTrucada p = nueva("entrante " + numero);
	pulsa("MTelefonoResponder");
	// Status 2 is established; Aparcar/Recuperar being enabled shows paleta has finished updating
	// its controls.
	espera(() -> p.getStatus() == 2 && campo("trucadaActual") == p && activo("MTelefonoAparcarRecuperar"));
	return p;
    }

    static void marca(String numero) {
	pulsa("MTelefonoMarcar");
	JDialog d = dialogo("Marcar");
	texto(d, 0).setText(numero);
	pulsa(d, "Llamar");
    }

    static PTrucada llamada(int i) {
	return espera(() -> trucadas().size() > i ? (PTrucada) trucadas().get(i) : null);
    }

    static String textoDe(PTrucada p) {
	String s = "";
	for (JLabel l : dentro(p, JLabel.class)) s += l.getText() + "\n";
	return s;
    }

    static String iconoDe(JTree t, int i) {
	Object nodo = t.getModel().getChild(t.getModel().getRoot(), i);
	// Renders child i as a leaf at row i+1, since row 0 is the root, and reads the icon's
	// description, which holds its image path.
	JLabel l = (JLabel) t.getCellRenderer().getTreeCellRendererComponent(t, nodo, false, false, true, i + 1, false);
	return ((javax.swing.ImageIcon) l.getIcon()).getDescription();
    }

    @Test
    public void marcar() {
	pulsa("MTelefonoMarcar");
	JDialog d = dialogo("Marcar");
	JTree t = dentro(d, JTree.class).get(0);
	// The model is only replaced when the post list arrives, so the count of three posts is
	// polled.
	espera(() -> t.getModel().getChildCount(t.getModel().getRoot()) == 3);
	assertEquals("Centro", t.getModel().getRoot().toString());
	// The first post's icon follows the agent's state: listo in 48, ocupado otherwise.
	assertTrue(iconoDe(t, 0).endsWith("48".equals(pal.estadoAgente) ? "/listo.gif" : "/ocupado.gif"));
	assertTrue(iconoDe(t, 2).endsWith("/desactivado.gif"));
	// Row 3 is the third post under the root; selecting it on the Swing thread copies "203" into
	// the field.
	javax.swing.SwingUtilities.invokeLater(() -> t.setSelectionRow(3));
	espera(() -> "203".equals(texto(d, 0).getText()));

	texto(d, 0).setText("600123");
	pulsa(d, "Llamar");
	PTrucada p = llamada(0);
	espera(() -> activo("MTelefonoColgar"));
	// A dialled call starts alerting, with Colgar enabled and the answer and dial controls off;
	// contesta moves it to 2 and the agent to 80.
	assertEquals(1, p.getStatus());
	for (String c : new String[] {"BDescolgar", "MTelefonoResponder", "BLlamar", "MTelefonoMarcar", "MTelefonoAparcarRecuperar"})
	    assertFalse(c, activo(c));
	servidor.ordre("contesta " + p.getIdCall());
	espera(() -> p.getStatus() == 2 && "80".equals(pal.estadoAgente));
    }

    @Test
    public void marcarSinNumeroNoLlama() {
	marca("");
	// An empty number sends no RealizarLlamada, yet the flag still clears; a second dialog is then
	// cancelled to check obtieneNumTelef goes back to null.
	espera(() -> !pal.obtenerPuestosCreado);
	pulsa("MTelefonoMarcar");
	pulsa(dialogo("Marcar"), "Cancelar");
	espera(() -> pal.obtieneNumTelef == null);
	assertFalse(servidor.recibidas.contains("RealizarLlamada"));
	assertTrue(trucadas().isEmpty());
    }

    @Test
    public void marcarNumeroNoValido() {
	marca("12ab");
	String m = cierraMensaje();
	assertTrue(m.startsWith("No se pudo realizar la llamada."));
	// The server's reason for the rejected number is shown in the message, and the dial controls
	// come back.
	assertTrue(m.contains("Número no válido"));
	espera(() -> activo("BLlamar") && activo("MTelefonoMarcar"));
    }

    @Test
    public void marcarPuestoSinAgente() {
	marca("203");
	String m = cierraMensaje();
	assertTrue(m.startsWith("La llamada al 203 ha fallado."));
	assertTrue(m.contains("Puesto sin agente"));
	// paleta cuelga la llamada fallida, que no tiene panel
	espera(() -> activo("BLlamar") && servidor.ultima.llamadas.isEmpty());
	assertTrue(trucadas().isEmpty());
    }

    @Test
    public void marcarDuranteUnaLlamadaLaAparcaAntes() {
	PTrucada a = atendida("600111");
	marca("600222");
	PTrucada b = llamada(1);
	assertEquals(3, a.getStatus());
	assertEquals(1, b.getStatus());
	// The active call is parked before the new one is dialled, as the request order shows.
	assertTrue(servidor.recibidas.indexOf("AparcarLlamada") < servidor.recibidas.indexOf("RealizarLlamada"));
    }

    @Test
    public void llamadasEntrantes() {
	nueva("entrante 600111");
	PTrucada b = nueva("campanya 7 600222");
	assertEquals(2, ((JMenu) campo("MLlamadas")).getItemCount());
	assertTrue(activo("MLlamadas") && activo("BDescolgar"));
	assertTrue(textoDe(b).contains("campaña 7"));
    }

    @Test
    public void responderAparcaLaLlamadaActiva() {
	PTrucada a = atendida("600111");
	PTrucada b = nueva("campanya 7 600222");
	servidor.recibidas.clear();
	pulsa("BDescolgar");
	espera(() -> b.getStatus() == 2);
	assertEquals(3, a.getStatus());
	// Answering with another call active sends exactly these two requests, parking first.
	assertEquals(Arrays.asList("AparcarLlamada", "AceptarLlamada"), servidor.recibidas);
    }

    @Test
    public void colgar() {
	PTrucada a = nueva("entrante 600111");
	PTrucada b = atendida("600222");
	pulsa("MTelefonoColgar");
	// Hanging up the focused call removes its panel and menu item and moves the focus to the
	// remaining alerting call.
	espera(() -> trucadas().size() == 1 && campo("trucadaActual") == a && activo("MTelefonoResponder"));
	assertEquals(1, ((JMenu) campo("MLlamadas")).getItemCount());
	assertNull(b.getParent());

	servidor.recibidas.clear();
	servidor.ordre("redirige " + a.getIdCall());
	espera(() -> trucadas().isEmpty() && activo("BLlamar") && !activo("MLlamadas") && !activo("BDescolgar") && !activo("MTelefonoColgar") && !activo("MTelefonoAparcarRecuperar"));
	// tras la última llamada: 112, y paleta vuelve a 48
	espera(() -> "48".equals(pal.estadoAgente) && servidor.recibidas.contains("FinalTAdmin"));

	PTrucada c = atendida("600333");
	servidor.ordre("cuelga " + c.getIdCall());
	espera(() -> trucadas().isEmpty() && activo("BLlamar"));
    }

    @Test
    public void llamadaFallida() {
	marca("600333");
	PTrucada p = llamada(0);
	espera(() -> activo("MTelefonoColgar"));
	// The text after the id becomes the cause, shown as "Fallida: Linea ocupada"; a failed call
	// can still be hung up but not answered or parked.
	servidor.ordre("falla " + p.getIdCall() + " Linea ocupada");
	espera(() -> textoDe(p).contains("Fallida: Linea ocupada"));
	assertEquals(4, p.getStatus());
	assertTrue(activo("MTelefonoColgar"));
	assertFalse(activo("BDescolgar") || activo("MTelefonoAparcarRecuperar"));
	pulsa("MTelefonoColgar");
	espera(() -> trucadas().isEmpty());
    }

    @Test
    public void aparcarYRecuperar() {
	PTrucada a = atendida("600111");
	pulsa("MTelefonoAparcarRecuperar");
	espera(() -> a.getStatus() == 3);
	pulsa("MTelefonoAparcarRecuperar");
	espera(() -> a.getStatus() == 2);
    }

    @Test
    public void transferir() {
	PTrucada a = atendida("600111");
	atendida("600222");
	// Answering the second call parked the first; with one active and one parked, Transferir is
	// enabled and both panels go after the transfer.
	assertEquals(3, a.getStatus());
	espera(() -> activo("MTelefonoTransferir"));
	pulsa("MTelefonoTransferir");
	espera(() -> trucadas().isEmpty());
	assertTrue(servidor.recibidas.contains("TransferirLlamada"));
    }

    @Test
    public void conferenciar() {
	PTrucada a = atendida("600111");
	PTrucada b = atendida("600222");
	espera(() -> activo("MTelefonoConferenciar"));
	pulsa("MTelefonoConferenciar");
	// Both calls are replaced by one new established panel whose id row ends in OUT.
	PTrucada c = espera(() -> trucadas().size() == 1 && trucadas().get(0) != a && trucadas().get(0) != b ? (PTrucada) trucadas().get(0) : null);
	assertEquals(2, c.getStatus());
	assertTrue(textoDe(c).contains("OUT"));
    }

    @Test
    public void conferenciarConDosAparcadasPreguntaCual() {
	PTrucada a = atendida("600111");
	PTrucada b = atendida("600222");
	pulsa("MTelefonoAparcarRecuperar");
	espera(() -> b.getStatus() == 3);
	PTrucada c = atendida("600333");
	pulsa("MTelefonoConferenciar");
	JOptionPane p = dentro(dialogo("Elegir llamada"), JOptionPane.class).get(0);
	// With two parked calls paleta asks which to join; choosing b by id keeps a as the first panel
	// and adds the conference second.
	p.setInputValue(b.getIdCall().toString());
	cierra(p, JOptionPane.OK_OPTION);
	PTrucada conf = espera(() -> trucadas().size() == 2 && !trucadas().contains(b) && !trucadas().contains(c) ? llamada(1) : null);
	assertSame(a, trucadas().get(0));
	espera(() -> campo("trucadaActual") == conf);

	// sin llamada activa no hay conferencia
	pulsa("MTelefonoAparcarRecuperar");
	espera(() -> conf.getStatus() == 3);
	pulsa("MTelefonoConferenciar");
	assertEquals("Ha de tener una llamada activa", cierraMensaje());
    }

    @Test
    public void transferenciaRecibida() {
	PTrucada a = atendida("600111");
	marca("600222");
	PTrucada consulta = llamada(1);
	servidor.ordre("contesta " + consulta.getIdCall());
	espera(() -> consulta.getStatus() == 2);
	servidor.ordre("transfiere " + consulta.getIdCall());
	// The transferred call is replaced by an established panel marked IN.
	PTrucada t = espera(() -> trucadas().size() == 2 && !trucadas().contains(consulta) ? llamada(1) : null);
	assertEquals(2, t.getStatus());
	assertTrue(textoDe(t).contains("IN"));

	// la llamada activa en ese momento se aparca antes
	servidor.ordre("transfiere " + a.getIdCall());
	PTrucada u = espera(() -> trucadas().size() == 2 && !trucadas().contains(a) ? llamada(1) : null);
	assertEquals(3, t.getStatus());
	assertEquals(2, u.getStatus());

	// la activa que es la segunda llamada anterior no se aparca
	servidor.recibidas.clear();
	servidor.ordre("transfiere " + t.getIdCall() + " " + u.getIdCall());
	espera(() -> trucadas().size() == 2 && !trucadas().contains(t) ? llamada(1) : null);
	assertEquals(2, u.getStatus());
	assertFalse(servidor.recibidas.contains("AparcarLlamada"));
    }

    @Test
    public void cambiarDeLlamada() {
	PTrucada a = nueva("entrante 600111");
	PTrucada b = nueva("entrante 600222");
	PTrucada c = nueva("entrante 600333");
	pulsa(((JMenu) campo("MLlamadas")).getItem(0));
	espera(() -> campo("trucadaActual") == a);
	JPanel panel = (JPanel) campo("PLlamadas");
	pulsa("BSiguiente");
	// BSiguiente moves the first panel to the end, in component order and on screen; BAnterior
	// restores the order.
	espera(() -> Arrays.asList(panel.getComponents()).equals(Arrays.asList(b, c, a)) && a.getX() > c.getX());
	pulsa("BAnterior");
	espera(() -> Arrays.asList(panel.getComponents()).equals(Arrays.asList(a, b, c)) && a.getX() < b.getX());
    }

    @Test
    public void noDisponibleDuranteUnaLlamada() {
	atendida("600111");
	espera(() -> "80".equals(pal.estadoAgente));
	pulsa("BEstado");
	// During a call the No Disponible change is deferred; after hangup the agent goes to 32
	// without the FinalTAdmin request seen on the 48 path.
	esperaEstado("El cambio a No Disponible se realizará al terminar el contacto");
	servidor.recibidas.clear();
	pulsa("MTelefonoColgar");
	espera(() -> trucadas().isEmpty() && "32".equals(pal.estadoAgente));
	assertFalse(servidor.recibidas.contains("FinalTAdmin"));
    }
}
