package com.amap.api.services.route;

/**
 * Stand-in for the AMap search SDK's RideRouteResult: only a parameter type of
 * RouteSearch.OnRouteSearchListener; the stand-in computes walking routes only.
 */
public class RideRouteResult {
}
