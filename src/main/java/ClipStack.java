import javax.microedition.lcdui.Graphics;

public final class ClipStack
{
		/**
		 * Pila de coordenadas de clip. Se define un máximo de 10 niveles.
		 */
    	private static int clipStack[] = new int[4 * 10];
    	/**
		 * Marca de posición actual en la pila de clip.
		 */
    	private static int clipStackTop = 0;

    /**
     * Limpia toda el área de juego, pintándola de negro.
     */
    public static void clearScreen(Graphics g)
    {
		g.setColor(0x000000);
		g.fillRect(0, 0, GameEngine.screenWidth, GameEngine.bufferHeight);
    }

    /**
     * Salva las coordenadas del clip del objeto Graphics, guardándolas
     * en la pila de clip.
     */
public static void pushClip(Graphics g)
{
    clipStack[clipStackTop] = g.getClipX();
    clipStack[clipStackTop + 1] = g.getClipY();
    clipStack[clipStackTop + 2] = g.getClipWidth();
    clipStack[clipStackTop + 3] = g.getClipHeight();
    clipStackTop += 4;
};

/**
 * Asigna al objeto Graphics las coordenadas del último clip guardado en
 * la pila de clip.
 */
public static void popClip(Graphics g)
{
    clipStackTop -= 4;
    g.setClip(clipStack[clipStackTop], clipStack[clipStackTop + 1], clipStack[clipStackTop + 2], clipStack[clipStackTop + 3]);
};

/**
 * Resetea el clip al tamaño del área de juego.
 */
public static void resetClip(Graphics g)
{
    g.setClip(0, 0, GameEngine.screenWidth, GameEngine.bufferHeight);
}
};
