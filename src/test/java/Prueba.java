import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.FileWriter;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.Vector;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/** Lo que comparten las pruebas: server.xml, el servidor CTI de pruebas, paleta y su ventana. */
public abstract class Prueba {
    static ServidorCTI servidor;
    static int puerto;
    static paleta pal;

    /** Escribe server.xml en la carpeta de trabajo, con un puerto libre y lo que se añada a escritorio. */
    static void configura(String escritorio) throws IOException {
	ServerSocket s = new ServerSocket(0);
	puerto = s.getLocalPort();
	s.close();
	FileWriter f = new FileWriter("x:\\servers\\bin\\server.xml");
	f.write("<?xml version=\"1.0\"?><configuracion><host>localhost</host><port>" + puerto + "</port><escritorio>"
		+ "<ConnectionDelay>300</ConnectionDelay><BackOnStart>false</BackOnStart>" + escritorio + "</escritorio></configuracion>");
	f.close();
    }

    static void arrancaServidor() throws IOException {
	servidor = new ServidorCTI(puerto, System.getProperty("datos.cti"));
	servidor.arranca();
    }

    /** Arranca paleta por su main, en otro hilo: sin argumentos, su constructor espera al diálogo de sesión. */
    static void arrancaPaleta(String... args) {
	new Thread(() -> paleta.main(args)).start();
	pal = espera(() -> {
	    for (Frame f : Frame.getFrames()) if (f instanceof paleta) return (paleta) f;
	    return null;
	});
    }

    /** Sesión iniciada por ana en PT01, con los tres argumentos. */
    static void entra() throws IOException {
	configura("");
	arrancaServidor();
	arrancaPaleta("ana", "1234", "PT01");
	esperaEstado("Sesión iniciada.");
	espera(() -> activo("BEstado"));
    }

    /** Sesión iniciada desde el diálogo de sesión (sin argumentos: paleta no reintenta). */
    static void entraConDialogo(String login, String pwd, String puesto) throws IOException {
	configura("");
	arrancaServidor();
	arrancaPaleta();
	JDialog d = dialogo("Iniciar sesión");
	texto(d, 0).setText(login);
	texto(d, 1).setText(pwd);
	texto(d, 2).setText(puesto);
	pulsa(d, "Aceptar");
	esperaEstado("Sesión iniciada.");
	espera(() -> activo("BEstado"));
    }

    static <T> T espera(Supplier<T> cond) {
	for (int i = 0; i < 1000; i++) {
	    T t = cond.get();
	    if (t != null && !Boolean.FALSE.equals(t)) return t;
	    try { Thread.sleep(10); } catch (InterruptedException e) {}
	}
	fail("No ha llegado a pasar");
	return null;
    }

    static Object campo(String nombre) {
	try {
	    java.lang.reflect.Field f = paleta.class.getDeclaredField(nombre);
	    f.setAccessible(true);
	    return f.get(pal);
	} catch (ReflectiveOperationException e) { throw new RuntimeException(e); }
    }

    static String estado() { return campo("LStatus") == null ? null : ((JLabel) campo("LStatus")).getText(); }
    static void esperaEstado(String texto) { espera(() -> texto.equals(estado())); }
    static boolean activo(String nombre) { return ((Component) campo(nombre)).isEnabled(); }
    static Vector trucadas() { return (Vector) campo("trucadas"); }
    static String icono(AbstractButton b) { return ((javax.swing.ImageIcon) b.getIcon()).getDescription(); }

    /** Pulsa un botón o una opción de menú en el hilo de Swing, sin esperar a lo que abra. */
    static void pulsa(Object boton) { SwingUtilities.invokeLater(((AbstractButton) boton)::doClick); }
    static void pulsa(String nombre) { pulsa(campo(nombre)); }

    static JDialog dialogo(String titulo) {
	return espera(() -> {
	    for (Window w : Window.getWindows())
		if (w instanceof JDialog && w.isVisible() && titulo.equals(((JDialog) w).getTitle())) return (JDialog) w;
	    return null;
	});
    }

    /** Los componentes de una clase dentro de c, en orden. */
    static <T> Vector<T> dentro(Container c, Class<T> clase) {
	Vector<T> v = new Vector<T>();
	for (Component x : c.getComponents()) {
	    if (clase.isInstance(x)) v.add(clase.cast(x));
	    if (x instanceof Container) v.addAll(dentro((Container) x, clase));
	}
	return v;
    }

    static void pulsa(Container c, String texto) {
	for (AbstractButton b : dentro(c, AbstractButton.class)) if (texto.equals(b.getText())) pulsa(b);
    }

    static JTextField texto(Container c, int i) { return dentro(c, JTextField.class).get(i); }

    /**
     * Cierra el diálogo de un JOptionPane con esa respuesta. Un diálogo modal que se oculta antes de
     * que su hilo entre en la espera no lo despierta nunca: se oculta de nuevo hasta que se libera.
     */
    static void cierra(JOptionPane p, Object respuesta) {
	Window d = SwingUtilities.getWindowAncestor(p);
	SwingUtilities.invokeLater(() -> p.setValue(respuesta));
	espera(() -> {
	    if (d.isDisplayable()) SwingUtilities.invokeLater(() -> d.setVisible(false));
	    return !d.isDisplayable();
	});
    }

    /** Espera un mensaje de JOptionPane, lo cierra y devuelve su texto. */
    static String cierraMensaje() {
	JOptionPane p = espera(() -> {
	    for (Window w : Window.getWindows())
		if (w.isVisible() && w instanceof JDialog && !dentro((Container) w, JOptionPane.class).isEmpty())
		    return dentro((Container) w, JOptionPane.class).get(0);
	    return null;
	});
	cierra(p, JOptionPane.OK_OPTION);
	return p.getMessage().toString();
    }
}
