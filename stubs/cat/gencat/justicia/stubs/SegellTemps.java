package cat.gencat.justicia.stubs;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * SUBSTITUT del servei extern de segell de temps: afegeix a les dades el resum SHA-256 i l'hora
 * actual, i dona una vigencia nova de sse.segellTemps.diesValidesa dies.
 */
@Component
public class SegellTemps {

  @Value("${sse.segellTemps.diesValidesa}")
  private int diesValidesa;

  public Segell segellar(byte[] dades) throws GeneralSecurityException {
    Date ara = new Date();
    String resum = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(dades));
    byte[] segell = ("\nTS:" + resum + ";" + ara.toInstant()).getBytes(StandardCharsets.US_ASCII);
    byte[] tiquet = Arrays.copyOf(dades, dades.length + segell.length);
    System.arraycopy(segell, 0, tiquet, dades.length, segell.length);
    return new Segell(tiquet, new Date(ara.getTime() + TimeUnit.DAYS.toMillis(diesValidesa)));
  }

  /** Tiquet segellat i final de la seva vigencia. */
  public static class Segell {

    private final byte[] tiquet;
    private final Date dataFiValidesa;

    Segell(byte[] tiquet, Date dataFiValidesa) {
      this.tiquet = tiquet;
      this.dataFiValidesa = dataFiValidesa;
    }

    public byte[] getTiquet() {
      return tiquet;
    }

    public Date getDataFiValidesa() {
      return dataFiValidesa;
    }
  }
}
