package cat.gencat.justicia.stubs;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * SUBSTITUT del gestor documental extern on es pugen els tiquets de signatura: desa cada
 * document com a fitxer a la carpeta de la propietat sse.magatzem.directori i en torna l'id nou.
 */
@Component
public class MagatzemDocumental {

  @Value("${sse.magatzem.directori}")
  private String directori;

  public String pujar(byte[] contingut, String tipusDocumental) throws IOException {
    String idDocument = tipusDocumental + "-" + UUID.randomUUID();
    Path carpeta = Files.createDirectories(Paths.get(directori));
    Files.write(carpeta.resolve(idDocument), contingut);
    return idDocument;
  }
}
