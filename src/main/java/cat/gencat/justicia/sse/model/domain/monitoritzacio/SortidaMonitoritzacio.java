/*
 * Immutable result row of the signature counters, holding a period's start, end and count, all as
 * strings; HistoricBC builds one per day, with the period spanning 00:00:00 to 23:59:59.
 */
package cat.gencat.justicia.sse.model.domain.monitoritzacio;

/**
 * Comptador de signatures d'un periode, amb les dates en DF_DATA_UTC.
 */
public class SortidaMonitoritzacio {

  private final String dataIniciPeriode;
  private final String dataFiPeriode;
  private final String quantitat;

  public SortidaMonitoritzacio(String dataIniciPeriode, String dataFiPeriode, String quantitat) {
    this.dataIniciPeriode = dataIniciPeriode;
    this.dataFiPeriode = dataFiPeriode;
    this.quantitat = quantitat;
  }

  public String getDataIniciPeriode() {
    return dataIniciPeriode;
  }

  public String getDataFiPeriode() {
    return dataFiPeriode;
  }

  public String getQuantitat() {
    return quantitat;
  }
}
