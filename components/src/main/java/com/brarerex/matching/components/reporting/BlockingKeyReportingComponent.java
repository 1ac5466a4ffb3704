/*
 * Reports block size statistics for each configured blocking key. For each key it asks the match
 * store connector for that key's block sizes. It then computes count, minimum, maximum, mean,
 * median and standard deviation twice: once over all blocks, and once over only the blocks no
 * larger than the key's maximum block size. The difference between the two counts is stored as the
 * number of threshold exceptions. Keys with no blocks keep their id, description and limit, but
 * carry no statistics and a zero exception count.
 */
package com.brarerex.matching.components.reporting;

import com.brarerex.matching.configuration.blockingkey.BlockingKeyConfiguration;
import com.brarerex.matching.configuration.blockingkey.BlockingKeySpecification;
import com.brarerex.matching.dataconnector.matchstore.connectors.impl.MatchStoreInputConnector;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
public class BlockingKeyReportingComponent {

  /**
   * Rounds to at most two decimals and uses '.' as the separator, so Double.valueOf can parse the
   * text back; for example, a mean of 3.456 becomes "3.46" and then 3.46.
   */
  private static final DecimalFormat DECIMAL_FORMAT =
      new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.ROOT));
  private final List<BlockingKeySpecification> blockingKeySpecifications;

  @Autowired
  public BlockingKeyReportingComponent(@Qualifier("blockingKeyConfiguration") BlockingKeyConfiguration configuration) {
    blockingKeySpecifications = configuration.getBlockingKeys();
  }

  /**
   * Method to get Blocking key statistics from match store
   *
   * @return Blocking key configuration statistic
   */
  public BlockingKeyConfigurationStatistic getBlockingKeyConfigurationStatistic(
      MatchStoreInputConnector matchStoreInputConnector) {

    if (matchStoreInputConnector == null) {
      throw new IllegalArgumentException("MatchStoreInputConnector cannot be null");
    }

    List<BlockingKeySpecificationStatistic> blockingKeySpecificationStatistics = new ArrayList<>();
    blockingKeySpecifications.forEach(k -> {
      BlockingKeySpecificationStatistic blockingKeySpecificationStatistic = new BlockingKeySpecificationStatistic();
      blockingKeySpecificationStatistic.setBlockingKeyId(k.getBlockingKeyId());
      blockingKeySpecificationStatistic.setDescription(k.getDescription());
      blockingKeySpecificationStatistic.setMaxBlockSize(k.getMaxBlockSize());

      // Minimum, maximum and median below read list positions directly, so they assume the
      // connector returns sizes in ascending order.
      List<Integer> dataIncludingExceptions = matchStoreInputConnector.getBlockSizes(k.getBlockingKeyId());

      if (!dataIncludingExceptions.isEmpty()) {

        double sumIncludingExceptions = dataIncludingExceptions.stream()
            .mapToInt(e -> e)
            .sum();

        double meanIncludingExceptions = sumIncludingExceptions / dataIncludingExceptions.size();

        BlockSizeStatistics statisticsIncludingExceptions = new BlockSizeStatistics();

        statisticsIncludingExceptions.setBlockCount(dataIncludingExceptions.size());

        statisticsIncludingExceptions.setMinimum(dataIncludingExceptions.get(0));

        statisticsIncludingExceptions
            .setMaximum(dataIncludingExceptions.get(dataIncludingExceptions.size() - 1));

        statisticsIncludingExceptions.setMean(Double.valueOf(DECIMAL_FORMAT.format(meanIncludingExceptions)));

        statisticsIncludingExceptions
            .setMedian(Double.valueOf(DECIMAL_FORMAT.format(median(dataIncludingExceptions))));

        statisticsIncludingExceptions.setStandardDeviation(Double.valueOf(DECIMAL_FORMAT.format(
            standardDeviation(dataIncludingExceptions, meanIncludingExceptions))));

        blockingKeySpecificationStatistic.setStatisticsIncludingExceptions(statisticsIncludingExceptions);

        // Starts as the total block count and is reduced by the count within the limit; with sizes
        // 2, 5, 40 and a limit of 10 it ends as 3 - 2 = 1. If every block exceeds the limit, the
        // inner branch is skipped and it stays at the total.
        int numThresholdExceptions = statisticsIncludingExceptions.getBlockCount();

        // Sizes equal to the limit are kept, so only blocks strictly larger count as exceptions;
        // the filter preserves the original order.
        List<Integer> dataExcludingExceptions = dataIncludingExceptions.stream()
            .filter(e -> e <= k.getMaxBlockSize()).collect(Collectors.toList());

        if (!dataExcludingExceptions.isEmpty()) {
          double sumExcludingExceptions = dataExcludingExceptions.stream()
              .mapToInt(e -> e)
              .sum();

          double meanExcludingExceptions = sumExcludingExceptions / dataExcludingExceptions.size();

          BlockSizeStatistics statisticsExcludingExceptions = new BlockSizeStatistics();

          statisticsExcludingExceptions.setBlockCount(dataExcludingExceptions.size());

          statisticsExcludingExceptions.setMinimum(dataExcludingExceptions.get(0));

          statisticsExcludingExceptions
              .setMaximum(dataExcludingExceptions.get(dataExcludingExceptions.size() - 1));

          statisticsExcludingExceptions.setMean(Double.valueOf(DECIMAL_FORMAT.format(meanExcludingExceptions)));

          statisticsExcludingExceptions
              .setMedian(Double.valueOf(DECIMAL_FORMAT.format(median(dataExcludingExceptions))));

          statisticsExcludingExceptions.setStandardDeviation(Double.valueOf(DECIMAL_FORMAT.format(
              standardDeviation(dataExcludingExceptions, meanExcludingExceptions))));

          blockingKeySpecificationStatistic.setStatisticsExcludingExceptions(statisticsExcludingExceptions);

          numThresholdExceptions -= statisticsExcludingExceptions.getBlockCount();
        }

        blockingKeySpecificationStatistic.setNumThresholdExceptions(numThresholdExceptions);
      }
      blockingKeySpecificationStatistics.add(blockingKeySpecificationStatistic);
    });

    return new BlockingKeyConfigurationStatistic(blockingKeySpecificationStatistics);
  }

  /**
   * Takes the middle element for an odd count and averages the two middle ones for an even count:
   * 2, 5, 40 gives 5, while 2, 5, 7, 40 gives (5 + 7) / 2.0 = 6.0. Needs a non-empty list, which
   * both callers check first.
   */
  private double median(List<Integer> statsData) {
    double median;
    int middle = statsData.size() / 2;
    if (statsData.size() % 2 == 1) {
      median = statsData.get(middle);
    } else {
      median = (statsData.get(middle - 1) + statsData.get(middle)) / 2.0;
    }
    return median;
  }

  /**
   * Population standard deviation, dividing by n rather than n - 1: for sizes 2 and 4 with mean 3,
   * the squared deviations sum to 2, 2 / 2 = 1, and the root is 1.
   */
  private double standardDeviation(List<Integer> statsData, double mean) {
    double sum = statsData.stream()
        .mapToDouble(e -> Math.pow(e - mean, 2))
        .sum();

    return Math.sqrt(sum / statsData.size());
  }

}
