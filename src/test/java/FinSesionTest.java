import static org.junit.Assert.*;

import org.junit.Test;

public class FinSesionTest extends Prueba {

    @Test
    public void finalizarEIniciarDeNuevo() throws Exception {
	entraConDialogo("ana", "1234", "PT01");
	// con una llamada, el servidor no deja finalizar
	servidor.ordre("entrante 600111");
	espera(() -> trucadas().size() == 1);
	pulsa("MSesionFinalizar");
	assertTrue(cierraMensaje().startsWith("No se pudo finalizar la sesión."));
	assertTrue(activo("MSesionFinalizar"));

	servidor.ordre("redirige " + ((PTrucada) trucadas().get(0)).getIdCall());
	espera(() -> trucadas().isEmpty());
	Thread lector = paleta.thread_comm_xml;
	pulsa("MSesionFinalizar");
	esperaEstado("Sesión finalizada.");
	// el flujo se cierra por los dos lados
	espera(() -> !paleta.connectat && !lector.isAlive() && servidor.sesiones.isEmpty());
	for (String c : new String[] {"MSesionFinalizar", "MTelefonoMarcar", "BLlamar", "BEstado", "MTelefonoColgar"})
	    assertFalse(c, activo(c));

	pulsa("MSesionIniciar");
	pulsa(dialogo("Iniciar sesión"), "Aceptar");
	esperaEstado("Sesión iniciada.");
	assertNotSame(lector, paleta.thread_comm_xml);
	assertEquals(1, servidor.sesiones.size());

	// un mensaje que paleta no sabe leer también acaba la sesión, y lo dice
	servidor.envia(servidor.ultima, "<Event><NuevoEstadoAgente><Estado>48</Estado>\n</NuevoEstadoAgente></Event>");
	esperaEstado("Error: java.lang.NumberFormatException");
	espera(() -> !paleta.connectat && activo("MSesionIniciar") && !activo("MSesionFinalizar"));
    }
}
