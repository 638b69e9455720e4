package com.lantetia.drink.data
