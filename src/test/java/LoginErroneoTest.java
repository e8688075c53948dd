/*
 * A wrong password given as arguments shows the server's reason in a message, leaves the failure
 * in the status bar, and keeps session and help controls disabled.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class LoginErroneoTest extends Prueba {

    @Test
    public void passwordIncorrecto() throws Exception {
	configura("");
	arrancaServidor();
	arrancaPaleta("ana", "mala", "PT01");
	String mensaje = cierraMensaje();
	assertTrue(mensaje.startsWith("No se pudo iniciar la sesión."));
	assertTrue(mensaje.contains("Login o password incorrectos"));
	assertEquals("No se pudo iniciar la sesión.", estado());
	for (String c : new String[] {"MSesionFinalizar", "MTelefonoMarcar", "BLlamar", "BEstado", "MAyudaAcerca"})
	    assertFalse(c, activo(c));
    }
}
