/*
 * Logging in through the dialog puts the agent's full name in the title and stores the post.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class DialogoSesionTest extends Prueba {

    @Test
    public void aceptarIniciaLaSesion() throws Exception {
	entraConDialogo("luis", "5678", "PT02");
	assertTrue(pal.getTitle().endsWith(" - Luis Perez Soler"));
	assertEquals("PT02", paleta.sPuestoTrabajo);
    }
}
