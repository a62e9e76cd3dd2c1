package com.ve.demo
