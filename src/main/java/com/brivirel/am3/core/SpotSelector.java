/*
 * Chooses at most one Campaign from a PromoAction's campaigns for an AdController. selectSpot
 * calls filterEligible, which holds a background-queue ticket while it scans the remote config's
 * groups and keeps the campaigns that pass isEligible; isEligible needs every rule to match a
 * ConditionContext built from the action, the controller and the retry flag. With several
 * survivors, selectSpot sorts them with WeightComparator, cuts the list with a threshold from the
 * config and lets pickWeighted draw the winner.
 */
package com.brivirel.am3.core;

import com.brivirel.am3.promo.PromoAction;
import com.brivirel.am3.promo.Campaign;
import com.brivirel.am3.promo.CampaignType;
import com.brivirel.am3.promo.Config;
import com.brivirel.am3.rule.Condition;
import com.brivirel.am3.rule.ConditionContext;
import com.brivirel.am3.task.TaskQueue;
import com.brivirel.am3.util.BackgroundQueues;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Selects the campaign to show for an action.
 * <p/>
 * Campaigns are checked group by group, in the order of the remote config's groups, until a group
 * yields campaigns whose conditions all match. When several remain, the ones whose weight is within
 * the configured threshold of the highest weight are kept and one of them is picked at random in
 * proportion to its weight.
 */
public final class SpotSelector {

    /**
     * Returns null when the action has no campaigns or no group yields an eligible one; a single
     * eligible campaign is returned without reading the config.
     */
    public static Campaign selectSpot(PromoAction action, AdController controller, boolean isIgnoreRetry) {
        final List<Campaign> campaigns = action.campaigns;
        Campaign campaign = null;

        List<Campaign> suitableSpots;
        if (campaigns != null && !campaigns.isEmpty()) {
            suitableSpots = filterEligible(campaigns, action, controller, isIgnoreRetry);

            if (suitableSpots != null && !suitableSpots.isEmpty()) {
                if (suitableSpots.size() == 1) {
                    campaign = suitableSpots.get(0);
                } else {
                    final Config config = controller.remoteConfig;
                    // Highest weight first
                    Collections.sort(suitableSpots, new WeightComparator());

                    final Campaign top = suitableSpots.get(0);
                    final List<Campaign> highest = new LinkedList<>();
                    highest.add(top);
                    final CampaignType topType = top.type;
                    // The threshold comes from the weights map entry for the top campaign's type;
                    // a missing map, a missing entry or 0.0 falls back to config.threshold.
                    final Map<CampaignType, Double> weights = config.weights;
                    final double threshold;
                    if (weights == null) {
                        threshold = config.threshold;
                    } else {
                        final Double typeThreshold = weights.get(topType);
                        threshold = typeThreshold != null && typeThreshold.doubleValue() != 0.0
                                ? typeThreshold.doubleValue() : config.threshold;
                    }

                    // Keep the candidates whose weight is close enough to the top one
                    for (int i = 1; i < suitableSpots.size(); ++i) {
                        final Campaign candidate = suitableSpots.get(i);
                        // ratio is the candidate's shortfall relative to the top weight: with top
                        // 10 and threshold 0.2, weight 8 gives 0.2 and is kept, while weight 7
                        // gives 0.3 and ends the scan, since the sorted list only gets lower.
                        final double ratio = 1.0 - candidate.maxWeight / top.maxWeight;
                        if (ratio <= threshold) {
                            highest.add(candidate);
                        } else {
                            break;
                        }
                    }

                    if (highest.size() == 1) {
                        campaign = highest.get(0);
                    } else {
                        campaign = pickWeighted(highest);
                    }
                }
            }
        }
        return campaign;
    }

    private static List<Campaign> filterEligible(List<Campaign> capmpaigns, PromoAction action,
                                                 AdController controller, boolean retryIgnore) {
        // Stays null only for a null or empty input list; otherwise an empty result means no group
        // matched.
        List<Campaign> eligible = null;

        if (capmpaigns != null && !capmpaigns.isEmpty()) {
            eligible = new LinkedList<>();

            final TaskQueue.Ticket ticket = BackgroundQueues.backgroundQueue.acquire();
            try {
                for (List<CampaignType> group : controller.remoteConfig.groups) {
                    for (Campaign campaign : capmpaigns) {
                        // A campaign is added at most once, because the scan stops after the first
                        // group that yields any match.
                        if (group.contains(campaign.type) &&
                                isEligible(campaign, action, controller, retryIgnore)) {
                            eligible.add(campaign);
                        }
                    }

                    if (!eligible.isEmpty()) {
                        break;
                    }
                }
            } finally {
                // Released in finally so a condition that throws still frees the queue ticket.
                ticket.release();
            }
        }

        return eligible;
    }

    private static boolean isEligible(Campaign capmpaign, PromoAction action, AdController controller,
                                      boolean isIgnoreRetry) {
        boolean isEligible = true;
        // Null or empty rules make a campaign eligible; one ConditionContext is shared by all of
        // its rules, and checking stops at the first rule that fails.
        if (capmpaign.rules != null) {
            final ConditionContext context = new ConditionContext(action, controller, isIgnoreRetry);
            for (Condition condition : capmpaign.rules) {
                final boolean matched = condition.matches(capmpaign, context);
                if (!matched) {
                    isEligible = false;
                    break;
                }
            }
        }

        return isEligible;
    }

    /**
     * Picks one campaign at random, each with a chance proportional to its weight. Falls back to
     * the first one if none is picked.
     */
    private static Campaign pickWeighted(List<Campaign> list) {
        double totalWeight = 0.0;
        for (Campaign campaign : list) {
            totalWeight += campaign.maxWeight;
        }

        // Example: weights 3 and 1 give a total of 4 and ranges ending at 0.75 and 1.0; rnd 0.8,
        // drawn from nextDouble's [0, 1), picks the second.
        final double rnd = new Random().nextDouble();
        double rangeStart = 0.0;
        Campaign selected = null;

        for (Campaign campaign : list) {
            final double rangeEnd = rangeStart + (campaign.maxWeight / totalWeight);
            if (rangeEnd >= rnd) {
                selected = campaign;
                break;
            }

            rangeStart = rangeEnd;
        }

        if (selected != null) {
            return selected;
        } else {
            // Reached when no range end reaches rnd, for instance when rounding leaves the last
            // end just below it.
            return list.get(0);
        }
    }

    private static final class WeightComparator implements Comparator<Campaign> {
        @Override
        public int compare(Campaign lhs, Campaign rhs) {
            // rhs is compared before lhs, so the sort puts the highest maxWeight first.
            return Double.compare(rhs.maxWeight, lhs.maxWeight);
        }
    }
}
