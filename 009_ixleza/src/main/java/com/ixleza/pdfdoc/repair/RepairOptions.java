package com.ixleza.pdfdoc.repair;
public class RepairOptions {}
