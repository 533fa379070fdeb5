import java.util.Vector;

public final class StringUtil
{

		/**
		 * Reemplaza secuencias tales como %0s, %1s, etc., por los valores contenidos
		 * en el vector de argumentos.
		 */
		public static String formatArgs(String text, final String[] args)
		{
				for (int i = 0; i < args.length; i++)
				{
						// Replaces %0s, %1s and so on in order, and a null argument becomes "".
						// Any "%s" left afterwards becomes "s".
						text = replaceAll(text, '%' + Integer.toString(i) + 's', args[i]);
				}
				return replaceAll(text, "%s", "s");
		}

		/**
		 * Reemplaza todas las apariciones del texto <old> por otro <replace> dentro de un <text> dado.
		 */
		public static String replaceAll(String text, final String old, String replace)
		{
				if (replace == null)
				{
						replace = "";
				}
				int x = 0;
				while ((x = text.indexOf(old, x)) != -1)
				{
						text = text.substring(0, x) + replace + text.substring(x + old.length());
						// Skips past the inserted text, so a replacement that contains old is not
						// replaced again. old must be non-empty.
						x += replace.length();
				}
				return text;
		}

		/**
		 * Copia los elementos de un vector a un arreglo de strings.
		 */
		public static String[] toStringArray(final Vector vector)
		{
				final String result[] = new String[vector.size()];
				vector.copyInto(result);
				return result;
		}

		/**
		 * Parsea el valor booleano de un String.
		 */
		public static boolean parseBoolean(final String value)
		{
				// Accepts "true" in any letter case, or exactly "1". null gives false.
				return value != null && ("true".equals(value.toLowerCase()) || "1".equals(value));
		}

		/**
		 * Divide un string en partes según un delimitador.
		 */
		public static String[] splitOn(final String value, final int delimiter)
		{
				int indexFrom = 0, indexTo;
				final Vector pieces = new Vector();
				// "a,,b" gives ["a", "", "b"], and a trailing delimiter adds a final "". A value
				// with no delimiter gives one piece.
				while ((indexTo = value.indexOf(delimiter, indexFrom)) != -1)
				{
						pieces.addElement(value.substring(indexFrom, indexTo));
						indexFrom = indexTo + 1;
				}
				pieces.addElement(value.substring(indexFrom));
				// Devuelva la lista de partes.
				return StringUtil.toStringArray(pieces);
		}

};
